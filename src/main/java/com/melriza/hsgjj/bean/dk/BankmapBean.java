/*
 * Serializable class declaring no fields, so instances carry nothing.
 */
package com.melriza.hsgjj.bean.dk;

import java.io.Serializable;

public class BankmapBean implements Serializable {
}
