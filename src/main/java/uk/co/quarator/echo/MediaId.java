/*
 * Wraps one media identifier of a given type, tracking separately whether a value was ever
 * supplied and whether the latest one matched the allowed character set.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.MediaIdType;
import uk.co.quarator.echo.util.EchoDebug;

public class MediaId {

    private MediaIdType idType;
    private boolean isSet = false;
    private boolean isValid = false;
    private String value;
    private String validationRegex = "[a-zA-Z0-9_-]+";

    public MediaId(MediaIdType idType){
        setIdType(idType);
    }

    public void setValue(String value) {
        // isSet turns true even for null or invalid input. matches needs the whole string to fit
        // and the + demands at least one character, so "ab_1-C" is valid while "" and "ab c" are
        // not.
        this.isSet = true;
        this.value = value;

        if(this.value == null){
            this.isValid = false;
            EchoDebug.reportError("Value has been set to null for "+idType+", this value is invalid and may be reported that way in live");
        } else {
            this.isValid = value.matches(validationRegex);
            if (!this.isValid) {
                EchoDebug.reportError("Value being set for "+idType +" is invalid " +
                        "value must only include: a-z A-Z 0-9 _-");
            }
        }
    }

    public MediaIdType getIdType() {
        return this.idType;
    }

    public void setIdType(MediaIdType idType) {
        this.idType = idType;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isValueSet() {
        return isSet;
    }

    public boolean isValueValid(){
        return isValid;
    }
}
