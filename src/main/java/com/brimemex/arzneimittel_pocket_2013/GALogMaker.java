/*
 * Empty class with no fields or methods.
 */
package com.brimemex.arzneimittel_pocket_2013;

public class GALogMaker {
}
