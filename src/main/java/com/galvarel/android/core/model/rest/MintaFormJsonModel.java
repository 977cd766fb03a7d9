/*
 * Holds the server's reply to a form request: a token, the form id, the action, the session id,
 * the HTTP method and the edit flag, plus a status Message. It also carries that reply across
 * Android Parcel boundaries. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them. A new field must be added at the same position in both methods, or
 * every later field would be read wrongly.
 */
package com.galvarel.android.core.model.rest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Representasi struktur json class Form Smart secara general.
 */
public class MintaFormJsonModel implements Parcelable
{
    private String token;            // token form
    private String formid ;          // class form smart
    private String aksi ;            //edit atau nambah
    private String sessid;  //sessid yang dikirim
    private String method;  //jenis method make, put etc
    private boolean edit;   //edit atau nambah
    private Message message;

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getFormid()
    {
        return formid;
    }

    public void setFormid(String formid)
    {
        this.formid = formid;
    }

    public String getAksi()
    {
        return aksi;
    }

    public void setAksi(String aksi)
    {
        this.aksi = aksi;
    }

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public String getSessid()
    {
        return sessid;
    }

    public void setSessid(String sessid)
    {
        this.sessid = sessid;
    }

    public boolean isEdit()
    {
        return edit;
    }

    public void setEdit(boolean edit)
    {
        this.edit = edit;
    }

    public Message getMessage()
    {
        return message;
    }

    public void setMessage(Message message)
    {
        this.message = message;
    }

    /**
     * Rebuilds the object from a Parcel filled by writeToParcel, reading the five strings first,
     * then the flag byte, then the Message.
     */
    public MintaFormJsonModel(Parcel in)
    {

        token = in.readString();
        formid = in.readString();
        aksi = in.readString();
        sessid = in.readString();
        method = in.readString();
        // Only the low bit is tested; writeToParcel writes 1 for true and 0 for false.
        edit = (in.readByte() & 1) == 1;
        // The Message class loader lets the Parcel create the nested Parcelable; a null message
        // written by writeToParcel comes back as null.
        message = in.readParcelable(Message.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        dest.writeString(token);
        dest.writeString(formid);
        dest.writeString(aksi);
        dest.writeString(sessid);
        dest.writeString(method);
        dest.writeByte((byte)(edit ? 1:0));
        dest.writeParcelable(message, flags);
    }

    /**
     * The Android Parcelable mechanism uses this static CREATOR to rebuild single objects and
     * typed arrays.
     */
    public static final Creator<MintaFormJsonModel> CREATOR = new Creator<MintaFormJsonModel>()
    {
        @Override
        public MintaFormJsonModel createFromParcel(Parcel in)
        {
            return new MintaFormJsonModel(in);
        }

        @Override
        public MintaFormJsonModel[] newArray(int size)
        {
            return new MintaFormJsonModel[size];
        }
    };



}
