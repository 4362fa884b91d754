/*
 * Plain message holder carrying a receiver class name and an integer type chosen from the
 * constants below.
 */
package com.brinedor.games.base;

/**
 * Description : 游戏事件通信Bean
 */

public class MessageEventBus {
    public static final int unLock = 1;
    /**
     * 作用:打开游戏面板
     */
    public static final int toGame = 2;

    /**
     * 接收信息的类名
     */
    public String receiveName;

    /**
     * 通信类型
     */
    public int type;

}
