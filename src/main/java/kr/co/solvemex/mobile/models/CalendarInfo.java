/*
 * Describes one calendar by number, type, name, color index and write permission. It is stored
 * three ways: as an OrmLite row keyed by calendar_no, as a Parcelable and as a Serializable.
 * Setters return this so calls can be chained. equals and hashCode use only number, type and write
 * flag, so two entries that differ only in name or color are equal. The default constructor gives
 * DEFAULT type, number -1, an empty name, color -1 and no write permission.
 */
package kr.co.solvemex.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import kr.co.solvemex.mobile.util.Util;

@DatabaseTable
public class CalendarInfo implements Parcelable, Serializable {
    public enum CalendarType {DEFAULT, ALL, MINE, SHARED}

    @DatabaseField(columnName = "calendar_no", id = true)
    private long no;

    /**
     * Stored as a serialized blob through DataType.SERIALIZABLE, not as a column holding the enum
     * name.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CalendarType type;

    @DatabaseField
    private String name;

    @DatabaseField
    private int colorIndex;

    @DatabaseField
    private boolean isWriteEnabled;

    public CalendarInfo() {
        type = CalendarType.DEFAULT;
        no = -1;
        name = "";
        colorIndex = -1;
        isWriteEnabled = false;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof CalendarInfo)) {
            return false;
        }

        CalendarInfo info = (CalendarInfo) object;
        // Equal only when no, type and the write flag all match. type is compared by reference,
        // which is sound for enum constants.
        return (this.getNo() != info.getNo() || this.getType() != info.getType() || this.isWriteEnabled() != info.isWriteEnabled()) ? false : true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit no into 32 bits by XORing its high and low halves, then mixes in type
        // and the write flag with the multiplier 31. It uses the same three fields as equals, so
        // equal objects get the same hash.
        int result = (int) (no ^ (no >>> 32));
        result = 31 * result + (type == null ? 0 : type.hashCode());
        result = 31 * result + (isWriteEnabled ? 1 : 0);
        return result;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public String getName() {
        return name;
    }

    public long getNo() {
        return no;
    }

    public CalendarType getType() {
        return type;
    }

    public boolean isWriteEnabled() {
        return isWriteEnabled;
    }

    public CalendarInfo setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        return this;
    }

    public CalendarInfo setName(String name) {
        this.name = name;
        return this;
    }

    public CalendarInfo setNo(long no) {
        this.no = no;
        return this;
    }

    public CalendarInfo setType(CalendarType type) {
        this.type = type;
        return this;
    }

    public CalendarInfo setWriteEnabled(boolean isWriteEnabled) {
        this.isWriteEnabled = isWriteEnabled;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is type, no, name, colorIndex, then the write flag, and it must match
        // the read order in CalendarInfo(Parcel). The flag is written as a string from
        // Util.Boolean2YN and read back with Util.YN2Boolean.
        dest.writeSerializable(type);
        dest.writeLong(no);
        dest.writeString(name);
        dest.writeInt(colorIndex);
        dest.writeString(Util.Boolean2YN(isWriteEnabled));
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later field onto the wrong value.
     */
    protected CalendarInfo(Parcel in) {
        type = (CalendarType) in.readSerializable();
        no = in.readLong();
        name = in.readString();
        colorIndex = in.readInt();
        isWriteEnabled = Util.YN2Boolean(in.readString());
    }

    public static final Creator<CalendarInfo> CREATOR = new Creator<CalendarInfo>() {
        @Override
        public CalendarInfo createFromParcel(Parcel in) {
            return new CalendarInfo(in);
        }

        @Override
        public CalendarInfo[] newArray(int size) {
            return new CalendarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }
}
