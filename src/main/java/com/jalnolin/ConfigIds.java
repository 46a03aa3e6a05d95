/*
 * Holds one mutable static integer id that other code can read or overwrite.
 */
package com.jalnolin;

public abstract class ConfigIds
{
   public static int CONFIG_ID_1=2131558403;
}
