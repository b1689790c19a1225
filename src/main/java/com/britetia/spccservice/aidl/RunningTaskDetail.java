/*
 * Parcelable value holding a task id and its base and top activity components, so it can cross
 * Binder calls. writeToParcel and readFromParcel must keep the same field order.
 */
package com.britetia.spccservice.aidl;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

public final class RunningTaskDetail implements Parcelable {
    /**
     * Parcel uses this to rebuild instances through the private constructor.
     */
    public static final Creator<RunningTaskDetail> CREATOR = new Creator<RunningTaskDetail>() {
        @Override // android.os.Parcelable.Creator
        public RunningTaskDetail createFromParcel(Parcel in) {
            return new RunningTaskDetail(in);
        }

        @Override // android.os.Parcelable.Creator
        public RunningTaskDetail[] newArray(int size) {
            return new RunningTaskDetail[size];
        }
    };
    public ComponentName baseActivity;
    public int id;
    public ComponentName topActivity;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // Reads in the order writeToParcel writes: baseActivity, id, topActivity. Changing one
        // side alone shifts every later field, and a component written as null comes back null.
        this.baseActivity = (ComponentName) in.readParcelable(null);
        this.id = in.readInt();
        this.topActivity = (ComponentName) in.readParcelable(null);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.baseActivity, 1);
        dest.writeInt(this.id);
        dest.writeParcelable(this.topActivity, 1);
    }

    public RunningTaskDetail(ComponentName baseActivity, int id, ComponentName topActivity) {
        this.baseActivity = baseActivity;
        this.id = id;
        this.topActivity = topActivity;
    }

    private RunningTaskDetail(Parcel in) {
        readFromParcel(in);
    }
}
