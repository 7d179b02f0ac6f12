/*
 * Empty interface with no constants or methods declared.
 */
package com.melriza.hsgjj.common.Util;

public interface GlobalParams {
}
