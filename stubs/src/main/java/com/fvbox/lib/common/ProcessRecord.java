// Stand-in for the FVBox sandbox engine's process record (com.fvbox.lib.common.ProcessRecord): the
// sandboxed process that the engine's process manager started, as it crosses its binder.
package com.fvbox.lib.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessRecord implements Parcelable {
    public String processName;
    public String packageName;
    public int userId;
    public int vpid;
    public int pid;

    protected ProcessRecord(Parcel in) {
        processName = in.readString();
        packageName = in.readString();
        userId = in.readInt();
        vpid = in.readInt();
        pid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeString(packageName);
        dest.writeInt(userId);
        dest.writeInt(vpid);
        dest.writeInt(pid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessRecord> CREATOR = new Creator<ProcessRecord>() {
        @Override
        public ProcessRecord createFromParcel(Parcel in) {
            return new ProcessRecord(in);
        }

        @Override
        public ProcessRecord[] newArray(int size) {
            return new ProcessRecord[size];
        }
    };
}
