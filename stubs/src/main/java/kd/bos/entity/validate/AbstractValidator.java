/*
 * Stand-in for the platform: base of operation validators; the operation service sets the data
 * entities, calls validate() and collects the error messages.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private final List<String> errorMessages = new ArrayList<>();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errorMessages.add(message);
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
