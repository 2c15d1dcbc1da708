/*
 * Holds the description of one media item for reporting: its audio/video type, how it is consumed,
 * five typed identifiers, and optional length, bitrate, schedule mode, codec and CDN. Most setters
 * filter their input, keeping the previous value when given null, blank or non-positive data,
 * while the type and mode setters store whatever they get and only report a null through
 * EchoDebug. Identifier strings go through MediaId, which records whether each was set and whether
 * it passed validation; the plain getters return the raw string either way. The consumption mode
 * drives setLength, getRetrievalType and the is* checks, so it should be settled before a length
 * is set.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.enumerations.MediaIdType;
import uk.co.quarator.echo.enumerations.MediaRetrievalType;
import uk.co.quarator.echo.enumerations.MediaScheduleMode;
import uk.co.quarator.echo.util.EchoDebug;

public class Media {

    private MediaAvType avType;
    private MediaConsumptionMode consumptionMode;
    /**
     * Each id object exists from construction with its type fixed, so the setters and getters
     * below never meet a null MediaId; until a setter runs, getValue returns null and isValueSet
     * is false.
     */
    private MediaId versionId = new MediaId(MediaIdType.VERSION);
    private MediaId episodeId = new MediaId(MediaIdType.EPISODE);
    private MediaId clipId = new MediaId(MediaIdType.CLIP);
    private MediaId serviceId = new MediaId(MediaIdType.SERVICE);
    private MediaId vpId = new MediaId(MediaIdType.VPID);

    /**
     * Zero doubles as the unset marker and the lower bound: isValidLength accepts only values
     * greater than it.
     */
    protected static final long DEFAULT_MEDIA_LENGTH = 0;
    
    private long length;

    private int bitrate = 0;

    private MediaScheduleMode scheduleMode = null;

    private String codec = null;
    private String cdn = null;

    /**
     * Goes through the setters so a null type or mode is reported, yet it is still stored and the
     * object is created either way.
     */
    public Media(MediaAvType avType, MediaConsumptionMode consumptionMode) {
        setAvType(avType);
        setConsumptionMode(consumptionMode);
        length = DEFAULT_MEDIA_LENGTH;
    }

    public boolean isValidAvType(){
        return null != avType;
    }
    public boolean isValidConsumptionMode(){
        return null != consumptionMode;
    }

    private boolean isValidLength(Long lengthToCheck){
        // The null test comes first so a null Long is rejected before unboxing; for example null,
        // 0 and -5 all give false, while 120 gives true.
        return null != lengthToCheck && lengthToCheck > DEFAULT_MEDIA_LENGTH;
    }

    public void setAvType(MediaAvType avType) {
        this.avType = avType;
        if(null == this.avType){
            EchoDebug.reportError("MediaAv Type must be a valid MediaAvType you are attempting to set "+avType);
        }
    }

    public void setConsumptionMode(MediaConsumptionMode consumptionMode) {
        this.consumptionMode = consumptionMode;
        if(null == this.consumptionMode){
            EchoDebug.reportError("Consumption mode must be a valid MediaConsumptionMode type you are attempting to set "+consumptionMode);
        }
    }

    /**
     * sets the length; only positive values are stored.
     * should be unset (i.e. zero) for LIVE content
     * @param length
     */
    public void setLength(Long length) {
        // Length is dropped only while the mode is LIVE; with a null mode the check passes. A
        // length stored earlier stays if the mode later becomes LIVE, since setConsumptionMode
        // does not reset it.
        if (consumptionMode != MediaConsumptionMode.LIVE){
            if(isValidLength(length)){
                this.length = length;
            }
        }
    }

    /**
     * Copies fields from current Media into new Media object.
     * @return new Media object
     */
    public Media getClone() {
        // Scalar fields are copied, but the five MediaId references are shared, so setVersionId on
        // the clone also changes the original's version id and the reverse. Building through the
        // constructor reports a null type or mode again.
        Media m = new Media(avType, consumptionMode);
        m.versionId = this.versionId;
        m.serviceId = this.serviceId;
        m.episodeId = this.episodeId;
        m.clipId = this.clipId;
        m.vpId = this.vpId;
        m.length = this.length;
        m.bitrate = this.bitrate;
        m.scheduleMode = this.scheduleMode;
        m.codec = this.codec;
        m.cdn = this.cdn;
        return m;
    }

    public MediaRetrievalType getRetrievalType() {
        if(!isValidConsumptionMode()){
            return null;
        }

        // Only DOWNLOAD maps to DOWNLOAD; LIVE and ON_DEMAND both give STREAM, and a null mode has
        // already returned null above.
        if (isDownload()){
            return MediaRetrievalType.DOWNLOAD;
        } else {
            return MediaRetrievalType.STREAM;
        }
    }

    public void setCodec(String codec) {
        // Whitespace is trimmed and a null or all-blank argument is ignored, keeping the earlier
        // codec: "  abc " is stored as "abc", while "   " changes nothing. setCDN follows the same
        // rule.
        if (null != codec){
            String s = codec.trim();
            if(s.length() != 0){
                this.codec = s;
            }
        }
    }

    public void setCDN(String cdn) {
        if (null != cdn){
            String s = cdn.trim();
            if(s.length() != 0){
                this.cdn = s;
            }
        }
    }

    public void setScheduleMode(MediaScheduleMode scheduleMode) {
        // Unlike the other setters this accepts null, which clears any earlier mode.
        this.scheduleMode = scheduleMode;
    }

    public MediaScheduleMode getScheduleMode() {
        return this.scheduleMode;
    }

    /**
     * @param bitrate ignored unless positive
     */
    public void setBitrate(int bitrate) {
        // Zero and negative rates leave the earlier value, so once set the bitrate cannot return
        // to 0.
        if (bitrate > 0) {
            this.bitrate = bitrate;
        }
    }

    public void setVersionId(String versionId) {
        // Validation happens in MediaId.setValue; a null or invalid id is still stored and
        // returned by getVersionId, and the same holds for the other four id setters.
        this.versionId.setValue(versionId);
    }

    public void setEpisodeId(String episodeId){
        this.episodeId.setValue(episodeId);
    }

    public void setClipId(String clipId) {
        this.clipId.setValue(clipId);
    }

    public void setServiceId(String serviceId) {
        this.serviceId.setValue(serviceId);
    }

    public void setVpId(String vpId){
        this.vpId.setValue(vpId);
    }

    public String getVersionId() {
        return this.versionId.getValue();
    }

    public String getEpisodeId() {
        return this.episodeId.getValue();
    }

    public String getClipId() {
        return this.clipId.getValue();
    }

    public String getServiceId() {
        return this.serviceId.getValue();
    }

    public String getVpId() {
        return this.vpId.getValue();
    }

    /**
     * Returns the live object rather than a copy, so callers can check isValueSet and
     * isValueValid, and any setValue on it changes this Media.
     */
    public MediaId getVersionIdObject(){
        return versionId;
    }

    public MediaId getServiceIdObject(){
        return serviceId;
    }

    public MediaId getClipIdObject(){
        return clipId;
    }

    public MediaId getEpisodeIdObject(){
        return episodeId;
    }

    public MediaId getVpIdObject(){
        return vpId;
    }

    public MediaAvType getAvType() {
        return avType;
    }

    public MediaConsumptionMode getConsumptionMode() {
        return consumptionMode;
    }

    public long getLength() {
        return length;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * @return codec currently being used to transport media
     */
    public String getCodec() {
        return codec;
    }

    /**
     * @return name of CDN the media is being downloaded or streamed from
     */
    public String getCDN() {
        return cdn;
    }

    /**
     * Mode checks compare enum constants by identity; with a null mode all three return false.
     */
    public boolean isOnDemand(){
        return consumptionMode == MediaConsumptionMode.ON_DEMAND;
    }

    public boolean isDownload(){
        return consumptionMode == MediaConsumptionMode.DOWNLOAD;
    }

    public boolean isLive(){
        return consumptionMode == MediaConsumptionMode.LIVE;
    }
}
