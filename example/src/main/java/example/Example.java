/*
 * The host's part, in one short program: starts the platform stand-in, loads a data file (SQL
 * INSERTs), runs one host action and prints what came back.
 *
 *   task <querydate> [<letters>]   the scheduler runs TreasuryBusinessReportTask
 */
package example;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.assetrpt.business.task.TreasuryBusinessReportTask;

public class Example {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: <data.sql> task <querydate> [<letters>]");
            return;
        }
        DB.reset();
        DB.runFile(args[0]);
        String[] rest = Arrays.copyOfRange(args, 2, args.length);
        switch (args[1]) {
            case "task":
                task(rest);
                break;
            default:
                System.out.println("unknown action: " + args[1]);
        }
    }

    /** The scheduler runs the task; then the archived bills and the text of each archived file. */
    private static void task(String[] args) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("querydate", args[0]);
        if (args.length > 1) {
            params.put("reporttype", args[1]);
        }
        new TreasuryBusinessReportTask().execute(new RequestContext(), params);
        for (DynamicObject bill : QueryServiceHelper.query("psa_submitfiledownload", "id,billstatus,reporttype,startdate,enddate,isnew", null, "id")) {
            print("bill", bill);
            for (DynamicObject file : QueryServiceHelper.query("bos_attachment", "name,url",
                    new QFilter[]{new QFilter("billid", "=", bill.getPkValue()).and("formid", "=", "psa_submitfiledownload")}, "id")) {
                System.out.println("file " + file.getString("url"));
                System.out.print(new String(Files.readAllBytes(Paths.get(file.getString("url"))), StandardCharsets.UTF_8));
            }
        }
    }

    /** One row as key=value pairs. */
    static void print(String label, DynamicObject row) {
        StringBuilder line = new StringBuilder(label);
        for (String key : row.getDynamicObjectType().getProperties().keySet()) {
            line.append(' ').append(key).append('=').append(text(row.get(key)));
        }
        System.out.println(line);
    }

    static String text(Object value) {
        if (value instanceof Date) {
            String time = new SimpleDateFormat("HH:mm:ss").format(value);
            return new SimpleDateFormat("00:00:00".equals(time) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(value);
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
    }
}
