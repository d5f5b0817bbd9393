/*
 * Stand-in for the platform: base of operation validators; the operation service sets the data
 * entities, calls validate() and collects the error messages and the entities they were written
 * on.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private final List<String> errorMessages = new ArrayList<>();
    private final Set<ExtendedDataEntity> errorDataEntities = new HashSet<>();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errorMessages.add(message);
        errorDataEntities.add(dataEntity);
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public Set<ExtendedDataEntity> getErrorDataEntities() {
        return errorDataEntities;
    }
}
