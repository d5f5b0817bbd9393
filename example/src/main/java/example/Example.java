/*
 * The host's part, in one short program: starts the platform stand-in, loads a data file (SQL
 * INSERTs), runs one host action and prints what came back.
 *
 *   task <querydate> [<letters>]                  the scheduler runs TreasuryBusinessReportTask
 *   list <form> <date> [<date2>] [key=value...]   a list opened for the date(s) (custom params)
 *   export <form> <date> [<date2>] [key=value...] the list exported (a confirm answered Yes)
 *   link <form> <date> <pk>                       the hyperlink of a list row clicked
 *   event <form> <key,key...>                     a business event handled by the list plug-in
 *   bill <form> [field=value | field@row=value | f7:field[@row] | save ...]
 *                                                 a new bill opened, then the user's steps in order
 *   op <form> <operation> <pk...>                 an operation run on stored bills
 */
package example;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.fi.psa.assetrpt.business.task.TreasuryBusinessReportTask;

public class Example {
    /**
     * Expects the data file path in args[0] and the action in args[1]. Every other argument is
     * passed on in rest, so rest[0] is the form for every action except task, where it is the
     * query date.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: <data.sql> task|list|export|link|event|bill|op ...");
            return;
        }
        // Clears the database before loading the file, so the action sees only the rows that this
        // file inserts.
        DB.reset();
        DB.runFile(args[0]);
        // Drops the file and the action. For "list psa_x 2026-10-01 2026-10-31", rest is [psa_x,
        // 2026-10-01, 2026-10-31].
        String[] rest = Arrays.copyOfRange(args, 2, args.length);
        switch (args[1]) {
            case "task":
                task(rest);
                break;
            case "list":
            case "export":
            case "link":
                // list, export and link share one method because each starts by opening and
                // refreshing the same list view; the action string only picks the last step.
                list(args[1], rest);
                break;
            case "event":
                // Builds the list view with no custom params only to reach its plug-in, which is
                // cast to IEventServicePlugin. rest[1] is split on commas into the event's keys.
                // Afterwards every id still stored in the form is printed under the label "left".
                ListView view = new ListView(rest[0], new HashMap<>());
                ((IEventServicePlugin) view.getPlugin()).handleEvent(new EntityEvent(Arrays.asList(rest[1].split(","))));
                QueryServiceHelper.query(rest[0], "id", null, "id").forEach(row -> print("left", row));
                break;
            case "bill":
                bill(rest);
                break;
            case "op":
                // rest[0] is the form, rest[1] the operation and rest[2..] the primary keys, so
                // "op f enable 5 6" gives an array of two bills. Each key is passed to loadSingle
                // as the raw string.
                DynamicObject[] bills = new DynamicObject[rest.length - 2];
                for (int i = 2; i < rest.length; i++) {
                    bills[i - 2] = BusinessDataServiceHelper.loadSingle(rest[i], rest[0]);
                }
                // The operation runs once over the whole array; the list of all stored bills that
                // follows shows what it changed.
                result(OperationServiceHelper.executeOperate(rest[1], rest[0], bills, OperateOption.create()));
                // With a null filter, every bill of the form is loaded, not just the ones the
                // operation touched.
                for (DynamicObject bill : BusinessDataServiceHelper.load(rest[0], "id", null)) {
                    print(rest[0], bill);
                }
                break;
            default:
                System.out.println("unknown action: " + args[1]);
        }
    }

    /** The scheduler runs the task; then the archived bills and the text of each archived file. */
    private static void task(String[] args) throws Exception {
        // querydate is always set. reporttype is set only when a second argument is given, and the
        // task tests show that without it nothing is archived.
        Map<String, Object> params = new HashMap<>();
        params.put("querydate", args[0]);
        if (args.length > 1) {
            params.put("reporttype", args[1]);
        }
        new TreasuryBusinessReportTask().execute(new RequestContext(), params);
        // Each archived bill is followed by its attachments, matched on billid and on formid. The
        // attachment's url is a local file path, read as UTF-8 and printed whole.
        for (DynamicObject bill : QueryServiceHelper.query("psa_submitfiledownload", "id,billstatus,reporttype,startdate,enddate,isnew", null, "id")) {
            print("bill", bill);
            for (DynamicObject file : QueryServiceHelper.query("bos_attachment", "name,url",
                    new QFilter[]{new QFilter("billid", "=", bill.getPkValue()).and("formid", "=", "psa_submitfiledownload")}, "id")) {
                System.out.println("file " + file.getString("url"));
                System.out.print(new String(Files.readAllBytes(Paths.get(file.getString("url"))), StandardCharsets.UTF_8));
            }
        }
    }

    /** A list view of the form opened with the dates and custom params, then refreshed, exported or a link clicked. */
    private static void list(String action, String[] args) throws Exception {
        // args[0] is the form. Each later argument holding '=' is split at its first '=', so
        // "a=b=c" gives key a and value "b=c". Every other argument is a date, except that for
        // link the last argument is the row's primary key: "link f 2026-10-31 42" gives dates
        // [2026-10-31] and pk 42.
        List<String> dates = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].contains("=")) {
                params.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            } else if (!"link".equals(action) || i < args.length - 1) {
                dates.add(args[i]);
            }
        }
        ListView view = new ListView(args[0], params);
        // All three actions open and refresh the view before anything else. Only list prints the
        // refreshed rows.
        view.open(dates.toArray(new String[0]));
        DynamicObjectCollection rows = view.refresh();
        if ("list".equals(action)) {
            rows.forEach(row -> print("row", row));
        } else if ("export".equals(action)) {
            view.export();
            if (view.hasConfirm()) {
                // When export raises a confirm, its text is the last notification. It is removed
                // here so the notice loop below does not print it a second time, and then answered
                // Yes.
                System.out.println("confirm " + view.getNotifications().remove(view.getNotifications().size() - 1) + " -> Yes");
                view.answerConfirm(MessageBoxResult.Yes);
            }
        } else {
            // The link's row key is parsed as a Long, so a key that is not a number throws before
            // any click.
            view.clickHyperLink(Long.valueOf(args[args.length - 1]));
        }
        // Notices, shown forms and downloads are printed for all three actions, whichever of them
        // produced them.
        view.getNotifications().forEach(n -> System.out.println("notice " + n));
        for (FormShowParameter form : view.getShownForms()) {
            System.out.println("showForm formId=" + form.getFormId() + " pkId=" + form.getPkId() + " status=" + form.getStatus()
                    + " showType=" + form.getOpenStyle().getShowType());
        }
        for (String file : view.getDownloads()) {
            System.out.println("file " + file);
            System.out.print(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        }
    }

    /** A new bill opened; each step sets a value, clicks an F7 or saves; then the bill's data and notices. */
    private static void bill(String[] args) {
        // A fresh bill with no stored row behind it; each step after the form acts on it in the
        // order given.
        BillView view = new BillView(args[0]);
        view.open();
        for (String step : Arrays.copyOfRange(args, 1, args.length)) {
            if ("save".equals(step)) {
                result(view.save());
            } else if (step.startsWith("f7:")) {
                String[] field = step.substring(3).split("@");
                DynamicObjectCollection offered = view.clickF7(field[0], field.length > 1 ? Integer.parseInt(field[1]) : 0);
                if (offered == null) {
                    System.out.println("f7 " + field[0] + " cancelled");
                } else {
                    offered.forEach(row -> print("f7 " + field[0], row));
                }
            } else {
                // Any other step must contain '='. "accountview@1=500" sets row 1 of the entry. A
                // step without '@' uses the two-argument setValue, which targets a header field.
                // The value is always passed as a string.
                String[] field = step.substring(0, step.indexOf('=')).split("@");
                String value = step.substring(step.indexOf('=') + 1);
                if (field.length > 1) {
                    view.getModel().setValue(field[0], value, Integer.parseInt(field[1]));
                } else {
                    view.getModel().setValue(field[0], value);
                }
            }
        }
        // The bill is printed even if no save step ran, so unsaved values show too.
        print(args[0], view.getModel().getDataEntity());
        view.getNotifications().forEach(n -> System.out.println("notice " + n));
    }

    private static void result(OperationResult result) {
        // Prints "operation done" or "operation refused", then one line for each error message.
        System.out.println(result.isSuccess() ? "operation done" : "operation refused");
        result.getErrors().forEach(e -> System.out.println("error " + e));
    }

    /** One row as key=value pairs; entry lines follow on lines of their own. */
    static void print(String label, DynamicObject row) {
        StringBuilder line = new StringBuilder(label);
        List<String> entries = new ArrayList<>();
        row.getDynamicObjectType().getProperties().forEach((key, property) -> {
            if (property instanceof EntryProp) {
                entries.add(key);
            } else {
                line.append(' ').append(key).append('=').append(text(row.get(key)));
            }
        });
        System.out.println(line);
        for (String entry : entries) {
            DynamicObjectCollection lines = row.getDynamicObjectCollection(entry);
            for (int i = 0; i < lines.size(); i++) {
                print("  " + entry + "[" + i + "]", lines.get(i));
            }
        }
    }

    /**
     * A Date whose time is exactly midnight prints as date only: 2026-10-31 00:00:00 gives
     * "2026-10-31", while 08:30 keeps the time. A referenced object prints as its primary key, and
     * a collection as a list of keys such as "[1, 3]". A BigDecimal uses toPlainString, so 1E+3
     * prints "1000". null prints "null".
     */
    static String text(Object value) {
        if (value instanceof Date) {
            String time = new SimpleDateFormat("HH:mm:ss").format(value);
            return new SimpleDateFormat("00:00:00".equals(time) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(value);
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof DynamicObjectCollection) {
            List<String> ids = new ArrayList<>();
            ((DynamicObjectCollection) value).forEach(o -> ids.add(String.valueOf(o.getPkValue())));
            return ids.toString();
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
    }
}
