/*
 * Parcelable scale reading, holding the device address and the load in grams; it is never flagged
 * as an error.
 */
package contoh;

import android.os.Parcel;

import com.galvarel.android.core.perangkat.NilaiPembacaan;

/** A scale's reading: the load in grams, from the device with this address. */
public class NilaiBerat implements NilaiPembacaan {
    private final String hwid;
    private final int gram;

    public NilaiBerat(String hwid, int gram) {
        this.hwid = hwid;
        this.gram = gram;
    }

    public int getGram() {
        return gram;
    }

    @Override
    public String getHWID() {
        return hwid;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes hwid, then gram. CREATOR reads them in the same order, and changing one order
        // without the other would misread the parcel.
        dest.writeString(hwid);
        dest.writeInt(gram);
    }

    public static final Creator<NilaiBerat> CREATOR = new Creator<NilaiBerat>() {
        @Override
        public NilaiBerat createFromParcel(Parcel in) {
            // Reads the string first and then the int, matching writeToParcel.
            return new NilaiBerat(in.readString(), in.readInt());
        }

        @Override
        public NilaiBerat[] newArray(int size) {
            return new NilaiBerat[size];
        }
    };
}
