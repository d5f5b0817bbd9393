/*
 * Stand-in for the platform: the multi-language text of an enum constant.
 */
package kd.bos.bundle.util;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
    private final String description;
    private final String resourceId;
    private final String project;

    public MultiLangEnumBridge(String description, String resourceId, String project) {
        this.description = description;
        this.resourceId = resourceId;
        this.project = project;
    }

    public String loadKDString() {
        // The stub ResManager ignores resourceId and project and returns description unchanged,
        // while the platform's ResManager loads the translated text for the current language.
        return ResManager.loadKDString(description, resourceId, project);
    }
}
