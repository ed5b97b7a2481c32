// Stand-in for Play Age Signals' AgeSignalsResult implementation, under the name the age bridge
// uses: user status, lower and upper age, (unread) fourth value and install id.
package com.google.android.play.agesignals;

public final class zzj extends AgeSignalsResult {
    public final Integer zza;
    public final Integer zzb;
    public final Integer zzc;
    public final Object zzd;
    public final String zze;

    public zzj(Integer zza, Integer zzb, Integer zzc, Object zzd, String zze) {
        this.zza = zza;
        this.zzb = zzb;
        this.zzc = zzc;
        this.zzd = zzd;
        this.zze = zze;
    }
}
