/*
 * Int codes 0 through 8, one per name, written as hex literals; the 0x and 0X prefixes mean the
 * same thing.
 */
package com.talsanor.browser.config;

/**
 * @ClassName:TileType
 */
public class TileType {

    public static final int DEFAULT = 0x00;

    public static final int H5_GAME = 0x01;

    public static final int ACCOUNT = 0x02;

    public static final int PLATFORM = 0x03;

    /*** 攻略 ***/
    public static final int STRATEGY = 0x04;
    
    public static final int COMPLATIONS =0X05;
    
    public static final int CHAT_RROM =0X06;
    
    public static final int BANNERS =0X07;
    
    public static final int GAMECATEGORY=0X08;

}
