/*
 * Lists the three main-screen page kinds with 1-based numbers, converts numbers back to kinds, and
 * steps through the kinds in a cycle.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.viewpagersupport;

public enum ViewToReturnType {

    DEVICES_VIEW(1),
    TIMEEVENTS_VIEW(2),
    SETTINGS_VIEW(3);

    private int value;

    ViewToReturnType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any number other than 1, 2 or 3, for example a raw pager position of 0, falls back to
     * DEVICES_VIEW.
     */
    public static ViewToReturnType fromInt(int value){
        switch (value){
            case 1: return DEVICES_VIEW;
            case 2: return TIMEEVENTS_VIEW;
            case 3: return SETTINGS_VIEW;
        }
        return DEVICES_VIEW;
    }

    /**
     * Wraps around: the kind before DEVICES_VIEW is SETTINGS_VIEW, and getNext likewise wraps
     * SETTINGS_VIEW back to DEVICES_VIEW.
     */
    public ViewToReturnType getPrevious(){
        switch (this.value){
            case 1: return SETTINGS_VIEW;
            case 2: return DEVICES_VIEW;
            case 3: return TIMEEVENTS_VIEW;
        }

        return DEVICES_VIEW;
    }

    public ViewToReturnType getNext(){
        switch (this.value){
            case 1: return TIMEEVENTS_VIEW;
            case 2: return SETTINGS_VIEW;
            case 3: return DEVICES_VIEW;
        }
        return DEVICES_VIEW;
    }

}
