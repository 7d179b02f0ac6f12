/*
 * Serializable class with no fields, so it carries no data.
 */
package com.melriza.hsgjj.bean.dk;

import java.io.Serializable;

public class DkjdcxBean implements Serializable {
}
