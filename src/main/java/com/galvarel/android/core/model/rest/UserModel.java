/*
 * Holds the user session the server returns: the login flag, identity, group and permission lists,
 * creation and last-seen dates, a status Message and a cookie. UserREST fills it through Gson from
 * the session, login and logout endpoints. It also carries the session across Android Parcel
 * boundaries. writeToParcel and the Parcel constructor must keep the same field order. Each date
 * goes through a matching pair of Utils conversions: dibuat travels as a string and terakhir as a
 * long.
 */
package com.galvarel.android.core.model.rest;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvarel.android.core.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Representasi struktur json untuk model user
 */
public class UserModel implements Parcelable
{
    private String session_id;
    private boolean login;
    private String uid;
    private String name;
    private ArrayList<PasanganIdNama> groups;
    private ArrayList<PasanganIdNama> perms;
    private String nama_lengkap;
    private Date dibuat;
    private boolean aktif;
    private Date terakhir;
    private Message message;


    public static final String ID_GROUP_ANONIM = "0";
    public static final String ID_GROUP_SYSDEV = "1";
    public static final String ID_GROUP_USER_REGULER = "2";
    public static final String ID_GROUP_ADMIN = "3";
    public static final String ID_GROUP_DEVICE = "4";
    public static final String ID_GROUP_TEKNISI = "5";
    public static final String ID_GROUP_CUSTOMER_SERVICES = "6";
    public static final String ID_GROUP_DOKTER = "7";
    public static final String ID_GROUP_BIDAN = "8";
    /**
     * Sent through the Parcel as the last field; clear() leaves it unchanged.
     */
    private String cookie;


    public UserModel()
    {
    }

    /**
     * Resets the session fields: strings become "" rather than null, flags become false, and dates
     * and message become null. The group and permission lists are emptied in place, so any caller
     * holding the same list sees it empty.
     */
    public void clear()
    {
        session_id = "";
        this.login = false;
        this.uid = "";
        this.name = "";
        // Either list may be null, for example after the no-argument constructor or when Gson
        // finds no matching key.
        if (this.groups != null) this.groups.clear();
        if (this.perms != null) this.perms.clear();
        this.nama_lengkap = "";
        this.dibuat = null;
        this.aktif = false;
        this.terakhir = null;
        this.message = null;
    }

    public String getSessionID()
    {
        return this.session_id;
    }

    public void setSessionID(String session_id)
    {
        this.session_id = session_id;
    }

    public boolean isLogin()
    {
        return login;
    }

    public void setLogin(boolean login)
    {
        this.login = login;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ArrayList<PasanganIdNama> getGroups()
    {
        return groups;
    }

    public void setGroups(ArrayList<PasanganIdNama> groups)
    {
        this.groups = groups;
    }

    public ArrayList<PasanganIdNama> getPermissions()
    {
        return perms;
    }

    /**
     * Replaces the list that getPermissions returns; the list is stored as given.
     */
    public void setPermisions(ArrayList<PasanganIdNama> perms)
    {
        this.perms = perms;
    }

    public String getNamaLengkap()
    {
        return nama_lengkap;
    }

    public void setNamaLengkap(String namaLengkap)
    {
        this.nama_lengkap = namaLengkap;
    }

    public Date getDibuat()
    {
        return dibuat;
    }

    public void setDibuat(Date dibuat)
    {
        this.dibuat = dibuat;
    }

    public boolean isAktif()
    {
        return aktif;
    }

    public void setAktif(boolean aktif)
    {
        this.aktif = aktif;
    }

    public Date getTerakhir()
    {
        return terakhir;
    }

    public void setTerakhir(Date terakhir)
    {
        this.terakhir = terakhir;
    }


    /**
     * Returns the same login flag as isLogin; no group or permission is checked.
     */
    public boolean isOperator()
    {
        return login;
    }

    /**
     * Gson fills the field named message from the JSON key of that name, and getStatus exposes it
     * under that name.
     */
    public Message getStatus()
    {

        return message;
    }

    public void setStatus(Message status)
    {
        this.message = status;
    }


    /**
     * Reads the fields in the order writeToParcel writes them: session_id, login, uid, name,
     * groups, perms, nama_lengkap, dibuat, aktif, terakhir, message, cookie.
     */
    public UserModel(Parcel in)
    {
        this.session_id = in.readString();
        this.login = Utils.parcelByteToBool(in.readByte());
        this.uid = in.readString();
        this.name = in.readString();
        // A fresh list is created first because readList adds items to an existing list.
        this.groups = new ArrayList<PasanganIdNama>();
        in.readList(this.groups, PasanganIdNama.class.getClassLoader());
        this.perms = new ArrayList<PasanganIdNama>();
        in.readList(this.perms, PasanganIdNama.class.getClassLoader());
        this.nama_lengkap = in.readString();
        // Must stay paired with parcelTimestampToString in writeToParcel, just as parcelLongToDate
        // pairs with parcelDateToLong.
        this.dibuat = Utils.parcelStringToTimestamp(in.readString());
        this.aktif = Utils.parcelByteToBool(in.readByte());
        this.terakhir = Utils.parcelLongToDate(in.readLong());
        this.message = in.readParcelable(Message.class.getClassLoader());
        this.cookie = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.session_id);
        dest.writeByte(Utils.parcelBoolToByte(this.login));
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeList(this.groups);
        dest.writeList(this.perms);
        dest.writeString(this.nama_lengkap);
        dest.writeString(Utils.parcelTimestampToString(this.dibuat));
        dest.writeByte(Utils.parcelBoolToByte(this.aktif));
        dest.writeLong(Utils.parcelDateToLong(this.terakhir));
        dest.writeParcelable(this.message, flags);
        // Written last, to match the final readString in the Parcel constructor.
        dest.writeString(cookie);




    }



    /**
     * The Android Parcelable mechanism uses this static CREATOR to rebuild single objects and
     * typed arrays.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>()
    {
        @Override
        public UserModel createFromParcel(Parcel in)
        {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size)
        {
            return new UserModel[size];
        }
    };

}
