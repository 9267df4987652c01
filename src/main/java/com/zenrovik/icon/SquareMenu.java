/*
 * Popup menu for choosing the grid square size: a pick sets IconPainter.sqdim and lays out the
 * grid again, and setSquare moves the selection back to match sqdim. The single instance is built
 * once in the static initializer.
 */
package com.zenrovik.icon;

class SquareMenu  extends MultiSelectionPopup implements MultiPopupSelector {
 static String[] vals = {"Draw on image", "5 pixels", "10 pixels", "12 pixels", "15 pixels", "20 pixels", "25 pixels", "Custom"};
 static int[] intval = {1, 5, 10, 12, 15, 20, 25, 0 }; 
 static SquareMenu handle;
 
 static {
   handle = new SquareMenu();
 }

 SquareMenu() {
  super(vals, null);
  this.setMultiSelector(this);
 }

 public void multiCallBack(MultiSelectionPopup menu, int index) {
   // An entry value of 1 means drawing straight on the image, so the picture is hidden and set to
   // null.
   if(intval[index] == 1) { // draw on pic
    IconPainter.sqdim = 1;
    IconPainter.pic.setVisible(false);
    IconPainter.pic = null;
    IconPainter.layoutGrid();
    return;
   }
   if(IconPainter.pic == null)
     IconPainter.pic = new Pic();
   if(intval[index] == 0) {
     new CustomSquare(); // dialog asking for a square size
   }
   else {
     IconPainter.sqdim = intval[index];
     IconPainter.layoutGrid();
   }  
 }
 
 static void setSquare() {
   int len = intval.length - 1;
   int i;
   for(i = 0; i < len; i++) {
     if(IconPainter.sqdim == intval[i])
      break;
   }
   // Only the fixed sizes are searched, so any other sqdim, such as 8, selects the last entry,
   // Custom.
   if(i < len)
    SquareMenu.handle.setState(i);
   else
   SquareMenu.handle.setState(len); // custom
 }
	
}
