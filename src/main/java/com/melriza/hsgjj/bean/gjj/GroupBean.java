/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.melriza.hsgjj.bean.gjj;

public class GroupBean {
}
