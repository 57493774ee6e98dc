// Stand-in for the FVBox sandbox engine's per-app permission set (com.fvbox.lib.common.FPermission):
// permission name -> state (PackageManager.PERMISSION_GRANTED/DENIED), written to a Parcel as a map.
package com.fvbox.lib.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class FPermission implements Parcelable {
    public final Map<String, Integer> permissions = new HashMap<>();

    public FPermission() {
    }

    public FPermission(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            permissions.put(in.readString(), in.readInt());
        }
    }

    public Integer getPermission(String permission) {
        return permissions.get(permission);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(permissions.size());
        for (Map.Entry<String, Integer> entry : permissions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FPermission> CREATOR = new Creator<FPermission>() {
        @Override
        public FPermission createFromParcel(Parcel in) {
            return new FPermission(in);
        }

        @Override
        public FPermission[] newArray(int size) {
            return new FPermission[size];
        }
    };
}
