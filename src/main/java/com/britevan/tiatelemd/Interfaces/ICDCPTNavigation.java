package com.britevan.tiatelemd.Interfaces;

public interface ICDCPTNavigation {
    default void onBackPressedNav(){}

    /**
     * Interface fields are implicitly public static final, so this value is always null.
     */
    static String roundvalue = null;
    default void onAddToSelection(){
        //call in fragment for implement
    }
    default void onBackClickNav(){

    }
    default void onShareClickNav(){
        //call in fragment for implement
    }
    default void onShareClickNavvisible(){
        //call in fragment for implement
    }

    /**
     * Returns that constant null unless an implementer overrides this method.
     */
    default String roundvalue(){
        //call in fragment for implement
        return roundvalue;
    }
}
