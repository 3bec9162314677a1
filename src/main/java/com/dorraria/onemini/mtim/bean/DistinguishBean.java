/*
 * A Parcelable data holder for one recognized text segment: an id, the text, its duration and
 * offset kept as strings, a highlight flag, and twelve translation strings. Android flattens it
 * with writeToParcel and rebuilds it through CREATOR.createFromParcel, which calls the protected
 * Parcel constructor, and that constructor reads the same fields in the same order. The getters
 * and setters are plain field accessors with no checks, so any field may be null.
 */
package com.dorraria.onemini.mtim.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DistinguishBean implements Parcelable {
    String resultId;
    String text;
    /**
     * Duration and offset are stored as raw strings; nothing here parses them or checks their
     * units, so callers decide how to read them.
     */
    String duration;
    String offset;
    /**
     * Travels through the Parcel as one byte: 1 for true, 0 for false.
     */
    boolean isHighlight;
    /**
     * Twelve translation slots declared in one statement; each is written and read separately, and
     * both parcel methods handle them in the order they appear here.
     */
    String cntranslation,entranslation,jptranslation,frtranslation,gertranslation,russiantranslation,koreantranslation,italytranslation,
    spaintranslation,portugaltranslation,arabtranslation,thaitranslation;

    public DistinguishBean() {
    }

    /**
     * Reads fields strictly in the sequence writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a read without the matching write shifts every
     * later value into the wrong field. For example, swapping the duration and offset reads here
     * alone would give each rebuilt bean the other's value.
     */
    protected DistinguishBean(Parcel in) {
        resultId = in.readString();
        text = in.readString();
        duration = in.readString();
        offset = in.readString();
        // Any nonzero byte counts as true, so the 1 written for a highlighted bean comes back as
        // true and 0 comes back as false.
        isHighlight = in.readByte() != 0;
        cntranslation=in.readString();
        entranslation=in.readString();
        jptranslation=in.readString();
        frtranslation=in.readString();
        gertranslation=in.readString();
        russiantranslation=in.readString();
        koreantranslation=in.readString();
        italytranslation=in.readString();
        spaintranslation=in.readString();
        portugaltranslation=in.readString();
        arabtranslation=in.readString();
        thaitranslation=in.readString();
    }

    /**
     * Writes the five core fields and then the twelve translations; writeString accepts null, so
     * unset fields come back as null instead of failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultId);
        dest.writeString(text);
        dest.writeString(duration);
        dest.writeString(offset);
        dest.writeByte((byte) (isHighlight ? 1 : 0));
        dest.writeString(cntranslation);
        dest.writeString(entranslation);
        dest.writeString(jptranslation);
        dest.writeString(frtranslation);
        dest.writeString(gertranslation);
        dest.writeString(russiantranslation);
        dest.writeString(koreantranslation);
        dest.writeString(italytranslation);
        dest.writeString(spaintranslation);
        dest.writeString(portugaltranslation);
        dest.writeString(arabtranslation);
        dest.writeString(thaitranslation);
    }

    /**
     * Returns 0 because no field is a file descriptor or other object that needs flagging.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework looks up this static factory by name to unparcel the class;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<DistinguishBean> CREATOR = new Creator<DistinguishBean>() {
        @Override
        public DistinguishBean createFromParcel(Parcel in) {
            return new DistinguishBean(in);
        }

        @Override
        public DistinguishBean[] newArray(int size) {
            return new DistinguishBean[size];
        }
    };

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getCntranslation() {
        return cntranslation;
    }

    public void setCntranslation(String cntranslation) {
        this.cntranslation = cntranslation;
    }

    public String getEntranslation() {
        return entranslation;
    }

    public void setEntranslation(String entranslation) {
        this.entranslation = entranslation;
    }

    public String getJptranslation() {
        return jptranslation;
    }

    public void setJptranslation(String jptranslation) {
        this.jptranslation = jptranslation;
    }

    public String getFrtranslation() {
        return frtranslation;
    }

    public void setFrtranslation(String frtranslation) {
        this.frtranslation = frtranslation;
    }

    public String getGertranslation() {
        return gertranslation;
    }

    public void setGertranslation(String gertranslation) {
        this.gertranslation = gertranslation;
    }

    public String getRussiantranslation() {
        return russiantranslation;
    }

    public void setRussiantranslation(String russiantranslation) {
        this.russiantranslation = russiantranslation;
    }

    public String getKoreantranslation() {
        return koreantranslation;
    }

    public void setKoreantranslation(String koreantranslation) {
        this.koreantranslation = koreantranslation;
    }

    public String getItalytranslation() {
        return italytranslation;
    }

    public void setItalytranslation(String italytranslation) {
        this.italytranslation = italytranslation;
    }

    public String getSpaintranslation() {
        return spaintranslation;
    }

    public void setSpaintranslation(String spaintranslation) {
        this.spaintranslation = spaintranslation;
    }

    public String getPortugaltranslation() {
        return portugaltranslation;
    }

    public void setPortugaltranslation(String portugaltranslation) {
        this.portugaltranslation = portugaltranslation;
    }

    public String getArabtranslation() {
        return arabtranslation;
    }

    public void setArabtranslation(String arabtranslation) {
        this.arabtranslation = arabtranslation;
    }

    public String getThaitranslation() {
        return thaitranslation;
    }

    public void setThaitranslation(String thaitranslation) {
        this.thaitranslation = thaitranslation;
    }

    public boolean isHighlight() {
        return isHighlight;
    }

    /**
     * The setter name drops the "is" prefix while the getter keeps it, following common bean
     * naming for boolean fields.
     */
    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    /**
     * Builds a debug string of every field with string values quoted; a null field prints as the
     * word null inside the quotes.
     */
    @Override
    public String toString() {
        return "DistinguishBean{" +
                "resultId='" + resultId + '\'' +
                ", text='" + text + '\'' +
                ", duration='" + duration + '\'' +
                ", offset='" + offset + '\'' +
                ", isHighlight=" + isHighlight +
                ", cntranslation='" + cntranslation + '\'' +
                ", entranslation='" + entranslation + '\'' +
                ", jptranslation='" + jptranslation + '\'' +
                ", frtranslation='" + frtranslation + '\'' +
                ", gertranslation='" + gertranslation + '\'' +
                ", russiantranslation='" + russiantranslation + '\'' +
                ", koreantranslation='" + koreantranslation + '\'' +
                ", italytranslation='" + italytranslation + '\'' +
                ", spaintranslation='" + spaintranslation + '\'' +
                ", portugaltranslation='" + portugaltranslation + '\'' +
                ", arabtranslation='" + arabtranslation + '\'' +
                ", thaitranslation='" + thaitranslation + '\'' +
                '}';
    }
}
