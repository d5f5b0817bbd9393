/*
 * Returns the first enabled psa_submitorgsetting record as a map of strings: the referenced org's
 * uniformsocialcreditcode and ffirmname, the setting's centralserialnumber, and the org id.
 */
package kd.fi.psa.assetrpt.business.entityhelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SubmitOrgSettingEntity {

    public Map<String,String> getOrgInfo(){
        Map<String,String> orgInfo = new HashMap<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("psa_submitorgsetting", getSettingSelectProperties(), new QFilter[]{ new QFilter("enable", "=","1")});
        // No enabled setting gives an empty map; with several, only the first loaded one is used.
        if (dynamicObjects.length > 0){
            DynamicObject dynamicObject = dynamicObjects[0];
            orgInfo.put("uniformsocialcreditcode",dynamicObject.getString("org.uniformsocialcreditcode"));
            orgInfo.put("ffirmname",dynamicObject.getString("org.ffirmname"));
            orgInfo.put("centralserialnumber",dynamicObject.getString("centralserialnumber"));
            // The org id is stored as decimal text, e.g. 1024 becomes "1024".
            orgInfo.put("org",String.valueOf(dynamicObject.getLong("org.id")));
        }
        return orgInfo;
    }

    /**
     * Builds the select list
     * "org.uniformsocialcreditcode,org.ffirmname,centralserialnumber,org.id", whose dotted names
     * read fields of the referenced org.
     */
    private String getSettingSelectProperties() {
        List<String> selectProps = new ArrayList<>();
        selectProps .add("org.uniformsocialcreditcode");
        selectProps .add("org.ffirmname");
        selectProps.add("centralserialnumber");
        selectProps .add("org.id");
        return selectProps.stream().collect(Collectors.joining(","));
    }
}
