// Stand-in for the ad library's listener interface: the ad service is not rebuilt, so nothing is
// ever reported to it.
package com.lemon.subutil.av;

public interface SubutilListener {
}
