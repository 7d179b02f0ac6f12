/*
 * Empty interface that declares no constants or methods of its own.
 */
package com.melriza.hsgjj;

public interface Constant {
}
