/*
 * Declares no methods; the category views and adapters only store and pass along an instance.
 */
package com.brinedor.lock.screen.wallpaper;

public interface WallPaperListener {
}
