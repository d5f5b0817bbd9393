/*
 * Stand-in for the platform: the file service (files under the system temp folder, the URL is
 * the file's path) and attachments, rows of the bos_attachment form.
 */
package kd.bos.servicehelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class AttachmentServiceHelper {
    public static String saveTempToFileService(String tempUrl, String appId, String formId, Object pk, String fileName) {
        File file = Paths.get(System.getProperty("java.io.tmpdir"), "psa-fileservice", appId, formId, String.valueOf(pk), fileName).toFile();
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.copy(Paths.get(tempUrl), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    public static void upload(String formId, Object pk, String attachKey, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bos_attachment");
            row.set("formid", formId);
            row.set("billid", Long.valueOf(pk.toString()));
            row.set("panel", attachKey);
            row.set("name", attachment.get("name"));
            row.set("size", Long.valueOf(attachment.get("size").toString()));
            row.set("url", attachment.get("url"));
            row.set("uid", attachment.get("uid"));
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
    }
}
