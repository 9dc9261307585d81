/*
 * Holds four integer mode codes valued 1 to 4; only the third is public, and the static block sets
 * the last two.
 */
package com.beltevik.sdk.viewer;

final public class ModeCodes {
   private static int modeOne = 1;
   private static int modeTwo = 2;
   public static final int modeThree;
   private static int modeFour;

   static {
      modeThree = 3;
      modeFour = 4;
      int[] modes =  {ModeCodes.modeOne, ModeCodes.modeTwo, ModeCodes.modeThree, ModeCodes.modeFour};
   }

   protected ModeCodes() {
   }
}
