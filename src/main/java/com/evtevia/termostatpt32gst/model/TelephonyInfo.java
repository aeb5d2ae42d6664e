package com.evtevia.termostatpt32gst.model;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM facts of the phone, read per slot from the TelephonyManager: the device id of slots 1 and 2,
 * whether each slot's SIM is ready, and whether the phone is dual-SIM (its second slot has a
 * device id).
 */
public class TelephonyInfo {

    private String imeiSIM1;
    private String imeiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    public static TelephonyInfo getInstance(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        telephonyInfo.imeiSIM1 = (String) getBySlot(telephonyManager, "getDeviceId", 0);
        telephonyInfo.imeiSIM2 = (String) getBySlot(telephonyManager, "getDeviceId", 1);
        Object simReady = TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM1Ready = simReady.equals(getBySlot(telephonyManager, "getSimState", 0));
        telephonyInfo.isSIM2Ready = simReady.equals(getBySlot(telephonyManager, "getSimState", 1));
        return telephonyInfo;
    }

    /**
     * Calls the per-slot form of a TelephonyManager method, as dual-SIM phones have it. On a phone
     * without that form, slot 0 is read with the plain method and slot 1 gives null.
     */
    private static Object getBySlot(TelephonyManager telephonyManager, String methodName, int slot) {
        try {
            return TelephonyManager.class.getMethod(methodName, int.class).invoke(telephonyManager, slot);
        } catch (Exception perSlotFailed) {
            try {
                return slot == 0 ? TelephonyManager.class.getMethod(methodName).invoke(telephonyManager) : null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return imeiSIM2 != null;
    }
}
