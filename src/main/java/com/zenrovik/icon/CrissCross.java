/*
 * Displays an icon image as a magnified grid of cells and turns mouse input into edits of it.
 * reset copies the grid size and image from IconPainter into static fields that paint and the
 * mouse handlers read, so it must run before painting. A press records a starting point. Each drag
 * event draws an XOR preview that the next event erases by drawing it again. A release converts
 * pixel positions to cells and passes the result to IPLib, CopyPaste and similar helpers, chosen
 * by Status.action. Multi-press tools (polylines, polygons, curves) keep their state in tracking,
 * points and the control arrays until a double-click finishes them.
 */
package com.zenrovik.icon;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

/*
   CrissCross paints the icon grid and handles the mouse for all drawing
   actions, using XOR outlines while a shape is being dragged.
 */
class CrissCross extends Component {
  /**
   * Distance in pixels from a curve control point to the top-left corner of its drag box. It is
   * also the margin between the image edge and the default curve end points.
   */
  static final int INSET = 10;
  static final int NORMAL = 0;

  // used for triangle drawing
  static double trisin, tricos, trisin2, tricos2;
  
  // used for curves
  static QuadCurve2D.Float quadcurve;
  /**
   * Created on first use by initCurve and reused after that; paintCurve reloads it from controls
   * before each draw.
   */
  static CubicCurve2D.Float cubiccurve;
  
  // used for multiple point (polygon) drawing
  static Vector points = new Vector();
  
  /**
   * Curve control points in pixel coordinates, paired by index with boxes; entries 0 to
   * ncontrols-1 must exist before initCurve or a curve drag runs.
   */
  static Point[] controls;
  static Rectangle[] boxes;

  static int ncontrols; // number of controls and boxes in use
  /**
   * Set on press to the index of the box hit, or -1 when no box was hit, in which case curve drags
   * are ignored.
   */
  static int currbox; // current dragging control box
  /**
   * Kept so a dragged box follows the mouse without its corner jumping to the pointer.
   */
  static int xoff; // mouse down offset from box origin
  static int yoff;
  
  /**
   * Every preview is drawn in XOR mode with this color, so drawing the same shape a second time
   * restores the pixels beneath; the drag handlers rely on this to erase the previous outline.
   */
  static Color XOR_COLOR = new Color(0, 150, 150);
  static int origx, origy; // starting x and y positions
  /**
   * Pixel positions shared between press, drag and release. For area tools xtop/ytop is the
   * top-left corner and xdiff/ydiff the size of the current outline, and the prev fields hold the
   * last one drawn so it can be erased. The circle and triangle previews reuse the same fields for
   * radii and vertices.
   */
  static int currx, curry, prevx, prevy, prevxdiff, prevydiff, xdiff, ydiff,
    xtop, ytop;
  static BufferedImage curr;
  /**
   * True once a drag has put a preview on screen; the first drag event of a shape tests it.
   */
  static boolean lineonscreen;
  /**
   * When set, paint overlays a dashed box whose top-left cell is clipx, clipy and which spans
   * clipxoff by clipyoff cells; the CLIP release sets these fields.
   */
  static boolean clip;
  static int clipx, clipy, clipxoff, clipyoff;
  /**
   * True from the first press of a multi-press tool until the double-click that finishes it.
   */
  static boolean tracking;
  static int prevdrag;
  
  // IconPainter settings - set in reset method
  static int rows, cols, sqdim, wminus1, hminus1, wid, hgt;
  static Color lines;
  
  /**
   * dragging is set by any drag event and read on release to tell a drag from a click; showcenter
   * makes paint overlay a center crosshair.
   */
  boolean dragging, ignoreclick, showcenter;

  final static int DASH = 4;
  final static int DOUBLE = 8;

  /**
   * The most recently constructed instance, used by static methods such as paintCurve that need a
   * Graphics from the component.
   */
  static CrissCross handle;
  
  /**
   * enableEvents lets processMouseEvent and processMouseMotionEvent receive events with no
   * listeners added. dragx/dragy start at -1, which is no cell, so the first pencil drag always
   * paints.
   */
  CrissCross() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK);
    handle = this;
    prevdrag = -1;
    dragx = dragy = -1;
  }
  
  /**
   * Applies the stored clip to d only while clipping is on; otherwise d keeps the clip it already
   * has.
   */
  static void setClip(Graphics2D d) {
    if (clip)
      d.setClip(clipx, clipy, clipxoff, clipyoff);
  }
  
  /**
   * Must run before paint and the mouse handlers, which divide by sqdim and read the derived
   * sizes. For 16 columns of 8-pixel cells, wid is 128 and wminus1 is 127. Grid lines use a
   * darkened background color.
   */
  static void reset() {
    cols = IconPainter.cols;
    rows = IconPainter.rows;
    sqdim = IconPainter.sqdim;
    wminus1 = cols * sqdim - 1;
    hminus1 = rows * sqdim - 1;
    lines = IPUtils.darken(IconPainter.backcol);
    wid = cols * sqdim;
    hgt = rows * sqdim;
    curr = IconPainter.curr;
  }
  
  /**
   * Goes straight to paint, which fills the whole grid area itself.
   */
  public void update(Graphics g) {
    paint(g);
  }
  
  /**
   * When sqdim is above 1, each image pixel becomes a filled square and grid lines are drawn over
   * the squares; at 1 the image is drawn unscaled. The center and clip overlays are XORed on top
   * of either.
   */
  public void paint(Graphics g) {
    g.setColor(IconPainter.backcol);
    g.fillRect(0, 0, wid, hgt);

    int ox, oy;

    if (sqdim > 1) {
      oy = ox = 0;
      for (int y=0; y < rows; ++y) {
        for (int x=0; x < cols; ++x) {
          g.setColor(new Color(curr.getRGB(x, y)));
          g.fillRect(ox, oy, sqdim, sqdim);
          ox += sqdim;
        }
        oy += sqdim;
        ox = 0;
      }
      
      g.setColor(lines);
      
      // vertical lines
      ox = 0;
      // Draws the left edge of each column; the extra line after the loop closes the right edge,
      // so 3 columns of 10 pixels give lines at 0, 10, 20 and 30.
      for (int x=0; x < cols; ++x) {
        g.drawLine(ox, 0, ox, hgt);
        ox += sqdim;
      }
      g.drawLine(ox, 0, ox, hgt);
  
      // horizontal lines
      oy = 0;
      for (int y=0; y < rows; ++y) {
        g.drawLine(0, oy, wid, oy);
        oy += sqdim;
      }
      g.drawLine(0, oy, wid, oy);
    }
    else {
      g.drawImage(curr, 0, 0, null);
    }
    
    if (showcenter) {
      int x = wid / 2, y = hgt / 2;
      
      // With magnified cells both center lines move one pixel right and down.
      if (IconPainter.sqdim > 1) {
        ++x; ++y;
      }
    
      // The red lines are XORed solid, then green 3-pixel dashes every 6 pixels are XORed over
      // them, so the center lines show alternating colors.
      g.setClip(0, 0, wid, hgt);
      g.setXORMode(Color.red);
      g.drawLine(0, y, wid, y);
      g.drawLine(x, 0, x, hgt);
      g.setXORMode(Color.green);
      
      // dashed line
      for (int i=0; i < wid; i += 6)
        g.drawLine(i, y, i + 3, y);
      for (int i=0; i < hgt; i += 6)
        g.drawLine(x, i, x, i + 3);
    }
    
    if (clip) {
      // Cell coordinates become pixels one past the grid line, and the right and bottom edges are
      // held inside the component. With clipx 2, clipxoff 3 and sqdim 10, l is 21 and r is 51.
      int l = clipx * sqdim + 1;
      int t = clipy * sqdim + 1;
      int r = Math.min(l + clipxoff * sqdim, wid - 1);
      int b = Math.min(t + clipyoff * sqdim, hgt - 1);
      
      // The graphics clip stops the last dash on each side from running past r and b.
      g.setClip(0, 0, r + 1, b + 1);
      g.setXORMode(Color.blue);
      
      // draw the clip box with dashes
      for (int x=l; x < r; x += DASH * 2) {
        g.drawLine(x, t, x + DASH, t);
        g.drawLine(x, b, x + DASH, b);
      }
      for (int y=t; y < b; y += DASH * 2) {
        g.drawLine(l, y, l, y + DASH);
        g.drawLine(r, y, r, y + DASH);
      }
    }
  }
  
  /**
   * Sine and cosine of 120 and 240 degrees, read by the triangle drag to rotate the mouse offset
   * into the other two vertices. This must run before a TRIANGLE drag, since the fields start at
   * zero.
   */
  static void initTriangle() {
    // transforming one line into three given the triangle transform matrix
    trisin = Math.sin(Math.PI * 2 / 3);
    tricos = Math.cos(Math.PI * 2 / 3);
    trisin2 = Math.sin(Math.PI * 4 / 3);
    tricos2 = Math.cos(Math.PI * 4 / 3);
  }
  
  /**
   * Places the default control points from the grid's pixel size, then shows the curve. For 16 by
   * 16 cells of 8 pixels, h and w are 64 and the start is (11, 64). A quad curve then uses (64,
   * 117) and (117, 64). A cubic curve gets fh 32 and th 42, giving (32, 42), (96, 84) and (117,
   * 64).
   */
  static void initCurve() {
    int h = (rows * sqdim) / 2;
    int w = (cols * sqdim) / 2;
    
    controls[0].x = INSET + 1;
    controls[0].y = h;
    
    // Quadratic curves use controls 0 to 2 and cubic curves 0 to 3. ncontrols must match, since
    // updateBoxes and drawBoxes loop up to it.
    if (Status.action == Status.QUAD) {
      if (quadcurve == null)
        quadcurve = new QuadCurve2D.Float();
      controls[1].x = w;
      controls[1].y = (rows * sqdim) - INSET - 1;
      controls[2].x = (cols * sqdim) - INSET - 1;
      controls[2].y = h;
    }
    else { // cubic
      if (cubiccurve == null)
        cubiccurve = new CubicCurve2D.Float();
      int fh = cols * sqdim / 4;
      int th = rows * sqdim / 3;
      controls[1].x = fh;
      controls[1].y = th;
      controls[2].x = w + fh;
      controls[2].y = th + th;
      controls[3].x = (cols * sqdim) - INSET - 1;
      controls[3].y = h;
    }

    // Boxes must follow the controls before drawing, since drawBoxes outlines them at their stored
    // positions.
    updateBoxes();
    paintCurve();
  }
  
  /**
   * Moves each box in use so its corner sits INSET pixels above and left of its control point.
   */
  static void updateBoxes() {
    for (int i=0; i < ncontrols; ++i) {
      boxes[i].x = controls[i].x - INSET;
      boxes[i].y = controls[i].y - INSET;
    }    
  }
  
  /**
   * Draws the curve and its boxes in XOR, so two calls with unchanged controls leave the screen as
   * it was. The curve drag erases with one call, moves a point, then draws with a second call.
   * setCurve reads three or four consecutive points from controls, starting at index 0.
   */
  static void paintCurve() {
    Graphics2D g = (Graphics2D) handle.getGraphics();
    g.setXORMode(XOR_COLOR);
    if (Status.action == Status.QUAD) {
      quadcurve.setCurve(controls, 0);
      g.draw(quadcurve);
    }
    else {
      cubiccurve.setCurve(controls, 0);
      g.draw(cubiccurve);
    }
    drawBoxes(g);
    g.dispose();
  }
  
  /**
   * Draws in whatever mode g has; paintCurve passes XOR graphics.
   */
  static void drawBoxes(Graphics g) {
    for (int i=0; i < ncontrols; ++i) {
      Rectangle r = boxes[i];
      g.drawRect(r.x, r.y, r.width, r.height);
    }
  }
  
  /**
   * A click finishes a multi-press tool, a press starts a shape or adds a corner, and a release
   * applies the chosen action to the cell under the pointer or to the dragged area.
   */
  public void processMouseEvent(MouseEvent e) {
    switch (e.getID()) {
      case MouseEvent.MOUSE_CLICKED:
        switch (Status.action) {
          case Status.NOOP:
            Status.clear();
            break;
            
          case Status.MPLINE: case Status.POLYGON: case Status.QUAD: case Status.CUBIC: case Status.DEFINE_SHAPE:
            // Points to the right of or below the image are ignored.
            int x = e.getX() / sqdim;
            int y = e.getY() / sqdim;
            if ((x >= cols) | (y >= rows))
              return;
            // The two presses of a double-click at one spot add a single corner, because the press
            // handler skips a repeat of the last corner. The collected points are then handed on
            // and cleared, or a curve is drawn from the current controls. tracking ends so the
            // next press starts a new shape.
            if (e.getClickCount() > 1) { // double-clicked
              switch (Status.action) {
                case Status.MPLINE: case Status.DEFINE_SHAPE:
                  ShapeMenu.saveShape(points);
                  points.clear();
                  break;
                case Status.POLYGON:
                  IPLib.drawMPLine(points);
                  points.clear();
                  break;
                case Status.QUAD: case Status.CUBIC:
                  IPLib.drawCurve(Status.action, ncontrols);
                  break;
              }
              endPaint();
              tracking = false;
              Grid.setOrig();
            }
        }
        break;

      case MouseEvent.MOUSE_PRESSED:
        // Set before the bounds test; multi-press tools compare them with the last corner, and the
        // other tools take them as the drag origin.
        prevx = e.getX();
        prevy = e.getY();
        int x = prevx / sqdim;
        int y = prevy / sqdim;
        if ((x >= cols) | (y >= rows))
          return;
        Grid.setPos(x, y);
        // Actions whose code is at least Status.MPLINE are handled as multi-press tools.
        if (Status.action >= Status.MPLINE) {
          if (!tracking) {
            IconPainter.startAdd();
            tracking = true;
            origx = -1; // so the first corner is never taken for a repeat of the last
          }
          
          switch (Status.action) {
            case Status.MPLINE: case Status.POLYGON: case Status.DEFINE_SHAPE:
              // A press on the same pixel as the last corner adds nothing. Corners are stored as
              // cells, and origx/origy keep the pixel position as the anchor of the rubber band.
              if ((prevx != origx) | (prevy != origy)) {
                origx = prevx = e.getX();
                origy = prevy = e.getY();
                points.addElement(new Point(x, y));
              }
              break;

            case Status.QUAD: case Status.CUBIC:
              // Boxes are tested in index order, so where boxes overlap the lower index wins; i
              // equal to ncontrols means no box was hit.
              int i = 0;            
              for (; i < ncontrols; ++i) {
                Rectangle r = boxes[i];
                if (r.contains(prevx, prevy))
                  break;
              }
              if (i == ncontrols)
                currbox = -1;
              else {
                currbox = i;
                xoff = prevx - boxes[i].x;
                yoff = prevy - boxes[i].y;
              }
          }
        }
        else {
          // Single-drag tools start with a zero-size outline at the press point. Because prevx
          // already equals origx, the first drag erases a zero-length mark at the origin.
          IconPainter.startAdd();
          origx = prevx;
          origy = prevy;
          currx = origx;
          curry = origy;
          xtop = origx;
          ytop = origy;
          xdiff = ydiff = prevxdiff = prevydiff = 0;
        }
        break;
        
      case MouseEvent.MOUSE_RELEASED:
        // Division truncates toward zero, so with 8-pixel cells a pixel x of -5 maps to cell 0 and
        // the cell test alone would accept it; the sign tests catch that case.
        x = e.getX() / sqdim;
        y = e.getY() / sqdim;
        // As on press, a click outside the cells is ignored; a drag that ends there is not.
        if (((x >= cols) | (y >= rows) | (e.getX() < 0) | (e.getY() < 0)) && !dragging)
          return;
        switch (Status.action) {
          case Status.SET_CUR_COORD:
            ISave.setSpot(x, y);
            Status.clear();
            return;
            
          case Status.CLICKCOLOR:
            Palette.setCurrent(curr.getRGB(x, y));
            Status.clear();
            return;

          // flood fill / saturate
          case Status.FLOODFILL: case Status.SATURATE:
            // Clicking a cell that already has the current color only shows a message. A cancelled
            // flood fill returns without clearing the status.
            if (curr.getRGB(x, y) != Palette.currcolor) {
              if (Status.action == Status.FLOODFILL) {
                if (!IPLib.floodFill(curr.getRGB(x, y), x, y))
                  return; // cancelled fill
              }
              else
                IPLib.saturate(curr.getRGB(x, y));
              IPLib.fillWithGradient();
              IPLib.paintTransImg();
            }
            else
              new IPZap("Ignored - the color clicked is already the target color");
            Status.clear();
            return;
            
          case Status.CLICK_SECOND:
            // pick the target color from the clicked cell
            Palette.targcol = curr.getRGB(x, y);
            InfoBar.set();
            Status.clear();
            return;
            
          case Status.CLICK_BACK:
            // set background to this color
            IconPainter.resetBack(new Color(curr.getRGB(x, y)));
            Status.clear();
            return;
            
          case Status.SET_XPM_COORD:
            XPMCreator.setSpot(x, y);
            Status.clear();
            return;
            
          case Status.PASTE:
            // paste at the clicked cell; after a drag, into the dragged area below
            if (!dragging) {
              CopyPaste.clickPaste(e.getX() / sqdim, e.getY() / sqdim);
              ignoreclick = true;
              return;
            }
            
          default:
            // While a multi-press tool is tracking, a release only ends the drag; corners are
            // added on press and the shape finishes on double-click.
            if (tracking) {
              dragging = false; // a control box dragged is no drag of the next tool
              return;
            }
      
            if (dragging) { // must have been dragging
              dragging = false;
              lineonscreen = false;
              dragx = dragy = -1; // reset the last dragged cell too
              
              switch (Status.action) {
                case Status.LINE:
                  // Both pixel end points become cells, and drawShape receives the two end cells.
                  IPLib.drawShape(origx / sqdim, origy / sqdim, currx / sqdim,
                    curry / sqdim, Status.action);
                  break;
                  
                case Status.BOX: case Status.ELLIPSE: case Status.CUT: case Status.COPY: case Status.PASTE: case Status.CLIP: case Status.CROP: case Status.REPEAT:
                                 // x, y, width, height
                  if ((Status.action != Status.BOX) & (Status.action != Status.ELLIPSE)) { // an area ends at the edge
                    // Area operations are clamped to the image, and xtop/ytop are recomputed from
                    // the clamped end; boxes and ellipses keep the unclamped end.
                    currx = Math.max(0, Math.min(currx, wid - 1));
                    curry = Math.max(0, Math.min(curry, hgt - 1));
                    xtop = Math.min(origx, currx);
                    ytop = Math.min(origy, curry);
                  }
                  // Sizes are differences between cells, not pixels: origx 5 and currx 37 with
                  // sqdim 8 give cells 0 and 4, so xdiff is 4.
                  if (curry < origy) // drawing up
                    ydiff = (origy / sqdim) - (curry / sqdim);
                  else
                    ydiff = (curry / sqdim) - (origy / sqdim);
                                   
                  if (currx < origx) // drawing left
                    xdiff = (origx / sqdim) - (currx / sqdim);
                  else
                    xdiff = (currx / sqdim) - (origx / sqdim);
                 
                  if (Status.action == Status.CUT || Status.action == Status.COPY || 
                      Status.action == Status.PASTE || Status.action == Status.REPEAT) { // copy/paste operations
                    // An area less than one cell across in either direction is dropped, and
                    // repaint clears the XOR outline left on screen.
                    if ((xdiff < 1) | (ydiff < 1)) {
                      repaint();
                      return;
                    }

                    CopyPaste.apply(xtop / sqdim, ytop / sqdim, xdiff, ydiff,
                      Status.action);
                    return;
                  }
                  else {
                    if (Status.action == Status.CLIP) {
                      clipx = xtop / sqdim;
                      clipy = ytop / sqdim;
                      // Counts include both end cells, so an xdiff of 4 gives clipxoff 5.
                      clipxoff = xdiff + 1;
                      clipyoff = ydiff + 1;
                      if ((xdiff < 1) | (ydiff < 1)) {
                        repaint();
                        return;
                      }
                      clip = true;
                      repaint();
                      EditMenu.on();
                    }
                    else if (Status.action == Status.CROP) {
                      if ((xdiff < 1) | (ydiff < 1)) {
                        repaint();
                        return;
                      }
                      CopyPaste.crop(xtop / sqdim, ytop / sqdim, xdiff, ydiff);
                      return;
                    }
                    else { // drawing
                      IPLib.drawShape(xtop / sqdim, ytop / sqdim, xdiff, ydiff,
                        Status.action);
                    }
                  }
                  break;
        
                case Status.CIRCLE:
                  // The radius is the distance in cells from the press cell to the release cell,
                  // rounded. Offsets of 3 and 4 give r 5, so drawShape gets a 10 by 10 box whose
                  // corner is at xt-5, yt-5.
                  int xt = origx / sqdim;
                  int yt = origy / sqdim;
                  xdiff = xt - (currx / sqdim);
                  ydiff = yt - (curry / sqdim);
                  int r = (int) Math.round(Math.sqrt(xdiff * xdiff +
                    ydiff * ydiff));
                  IPLib.drawShape(xt - r, yt - r, r + r, r + r, Status.action);
                  break;
                  
                case Status.TRIANGLE:
                  // The vertices are those of the last preview the triangle drag drew, converted
                  // to cells.
                  IPLib.drawPoly(
                    new int[] {
                      currx / sqdim, xtop / sqdim, prevx / sqdim
                    },
                    new int[] {
                      curry / sqdim, ytop / sqdim, prevy / sqdim
                    }
                  );
              }
              // Set to NONE before endPaint, which then clears the status.
              Status.action = Status.NONE;
            }
            else { // just a click
              switch (Status.action) {
                case Status.TEXT: case Status.CUT: case Status.COPY: case Status.CLIP: case Status.CROP: case Status.REPEAT: // text, or no area dragged
                  // NOOP makes the MOUSE_CLICKED event that follows this release call
                  // Status.clear().
                  Status.action = Status.NOOP;
                  return;                  
                  
                case Status.LINE: case Status.ELLIPSE: case Status.CIRCLE: case Status.TRIANGLE:
                  Status.action = Status.NOOP;
                  return;
                  
                case Status.BOX: // whole image
                  // A click with the box tool outlines the whole image, passing the last column
                  // and row as the extent.
                  IPLib.drawShape(0, 0, IconPainter.cols - 1,
                    IconPainter.rows - 1, Status.BOX);
                  break;
                   
                // pencil & eraser                
                default:
                  // The clicked cell goes into transimg, then is painted one pixel inside its
                  // square so the grid lines stay visible.
                  Graphics g = getGraphics();
                  IconPainter.transimg.setRGB(x, y, Palette.currcolor);
                  g.setColor(new Color(Palette.currcolor));
                  g.fillRect(x * sqdim + 1, y * sqdim + 1,
                    sqdim - 1, sqdim - 1);
                  g.dispose();
              }
            }
            // Reached after a dragged shape, the whole-image box and a pencil click.
            endPaint();
        }
        break;

      case MouseEvent.MOUSE_ENTERED:
        break;
      
      // reset the orig x and y
      case MouseEvent.MOUSE_EXITED:
        // Leaving the component calls Grid.setOrig, just as motion outside the cells does.
        Grid.setOrig();
    }
  }
  
  /**
   * Transfers pending edits with IPLib.paintTransImg, refreshes all views, then clears the status,
   * so the refresh runs after the transfer.
   */
  void endPaint() {
    IPLib.paintTransImg();
    IconPainter.refreshAll();
    Status.clear();
  }

  /**
   * Last cell painted by a pencil drag, or -1 after a drag ends; repeated motion within one cell
   * paints it only once.
   */
  static int dragx, dragy;

  /**
   * Updates the grid position on every move. On a plain move it extends the rubber band of a
   * tracked tool; on a drag it updates the preview for the current tool.
   */
  public void processMouseMotionEvent(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    int action = Status.action;

    // grid cell under the mouse
    int col = x / sqdim;
    int row = y / sqdim;
    boolean outside = false;
    if ((col >= cols) | (row >= rows) | (col < 0) | (row < 0)) {
      Grid.setOrig();
      outside = true;
    }
    else
      Grid.setPos(col, row);

    // Plain moves matter only while a multi-press tool is tracking, when the segment from the last
    // corner follows the pointer.
    if (!(e.getID() == MouseEvent.MOUSE_DRAGGED)) {
      if (tracking && (action == Status.POLYGON || action == Status.MPLINE || action == Status.DEFINE_SHAPE))
        drawSegment(x, y);
      return;
    }

    // we have a mouse dragged event
    dragging = true;

    switch (action) {
      default:
        if (outside)
          return;
        // pencil & eraser
        if ((dragx == col) & (dragy == row))
          return;
        dragx = col; dragy = row;
        IconPainter.transimg.setRGB(col, row, Palette.currcolor);
        // Magnified cells are painted straight onto the component, one pixel inside their square.
        // At sqdim 1 the pixel is also written into curr and the grid is repainted.
        if (sqdim > 1) {
          Graphics g = getGraphics();
          g.setColor(new Color(Palette.currcolor));
          g.fillRect(col * sqdim + 1, row * sqdim + 1,
            sqdim - 1, sqdim - 1);
          g.dispose();
        }
        else {
          IconPainter.curr.setRGB(col, row, Palette.currcolor);
          Grid.handle.repaint();
        }
        break;
        
      case Status.CLICKCOLOR: case Status.FLOODFILL: case Status.SATURATE: case Status.SET_CUR_COORD: case Status.CLICK_SECOND: case Status.CLICK_BACK: case Status.SET_XPM_COORD:
        dragging = false; // these act on the release alone
        return;
        
      case Status.LINE:
        curry = y;
        currx = x;
        Graphics g = getGraphics();
        g.setXORMode(XOR_COLOR);
        // The first drag XORs a dot at the origin. Since prevx equals origx after the press, the
        // erase below is a zero-length line at the origin that cancels the dot, leaving only the
        // new line.
        if (!lineonscreen) {
          lineonscreen = true;
          g.drawLine(origx, origy, origx, origy);
        }
        g.drawLine(origx, origy, prevx, prevy); // erase old line
        g.drawLine(origx, origy, currx, curry);
        prevx = currx; // record for erase on next drag
        prevy = curry;
        g.dispose();
        break;

      case Status.ELLIPSE: case Status.CUT: case Status.COPY: case Status.PASTE: case Status.BOX: case Status.CLIP: case Status.CROP: case Status.REPEAT:
                       // x, y, width, height
        curry = y;
        currx = x;
        g = getGraphics();
        g.setXORMode(XOR_COLOR);
        if (!lineonscreen) {
          lineonscreen = true;
          g.drawLine(xtop, ytop, xtop, ytop);
        }
                               
        // The previous outline is saved before recomputing. The top-left corner takes the smaller
        // coordinate and the size is the absolute difference, so a drag in any direction gives a
        // positive size.
        prevx = xtop; prevy = ytop;
        prevxdiff = xdiff; prevydiff = ydiff;
        if (curry < origy) { // drawing up
          ytop = curry;
          ydiff = origy - curry;
        }
        else {
          ytop = origy;
          ydiff = curry - origy;
        }
        if (currx < origx) { // drawing left
          xtop = currx;
          xdiff = origx - currx;
        }
        else {
          xtop = origx;
          xdiff = currx - origx;
        }
        
        // On the first drag the previous outline is zero-size at the origin, which cancels the dot
        // drawn above.
        g.drawRect(prevx, prevy, prevxdiff, prevydiff); // erase old outline
        g.drawRect(xtop, ytop, xdiff, ydiff);
        if (Status.action == Status.ELLIPSE) {
          // erase old ellipse and draw the new one
          g.drawArc(prevx + 1, prevy + 1, prevxdiff - 2,
            prevydiff - 2, 0, 360);
          g.drawArc(xtop + 1, ytop + 1, xdiff - 2, ydiff - 2, 0, 360);
        }
        g.dispose();
        break;

      case Status.CIRCLE:
        curry = y;
        currx = x;
        g = getGraphics();
        g.setXORMode(XOR_COLOR);
        // prevxdiff holds the radius drawn last and prevydiff the new radius, while xdiff and
        // ydiff are reused as the old and new diameters. Origin (50, 50) and pointer (53, 54) give
        // radius 5 and a circle in the box (45, 45, 10, 10).
        xdiff = origx - currx;
        ydiff = origy - curry;
        prevydiff = (int) Math.sqrt((xdiff * xdiff) + (ydiff * ydiff));
        xdiff = prevxdiff + prevxdiff;
        ydiff = prevydiff + prevydiff;
        if (!lineonscreen) {
          lineonscreen = true;
        }
        else {
          g.drawArc(origx - prevxdiff, origy - prevxdiff,
            xdiff, xdiff, 0, 360);
        }
        g.drawArc(origx - prevydiff, origy - prevydiff,
          ydiff, ydiff, 0, 360);
        prevxdiff = prevydiff;
        g.dispose();
        break;

      case Status.TRIANGLE:
        g = getGraphics();
        g.setXORMode(XOR_COLOR);
        if (!lineonscreen) {
          lineonscreen = true;
        }
        else {
          // Erases the previous triangle, whose vertices were stored in currx, xtop and prevx on
          // the last event.
          g.drawLine(currx, curry, xtop, ytop);
          g.drawLine(xtop, ytop, prevx, prevy);
          g.drawLine(prevx, prevy, currx, curry);
        }
        curry = y;
        currx = x;
        // ydiff is negated because screen y grows downward. The other vertices are the pointer
        // offset rotated by 120 and 240 degrees about the press point. Origin (100, 100) and
        // pointer (110, 100) give vertices (95, 92) and (95, 108).
        xdiff = x - origx;
        ydiff = origy - y;
        xtop = origx + (int) ((tricos * xdiff) - (trisin * ydiff));
        ytop = origy - (int) ((trisin * xdiff) + (tricos * ydiff));
        prevx = origx + (int) ((tricos2 * xdiff) - (trisin2 * ydiff));
        prevy = origy - (int) ((trisin2 * xdiff) + (tricos2 * ydiff));
        g.drawLine(x, y, xtop, ytop);
        g.drawLine(xtop, ytop, prevx, prevy);
        g.drawLine(prevx, prevy, x, y);
        g.dispose();
        break;

      case Status.CUBIC: case Status.QUAD:
        // A press that hit no box leaves currbox at -1, so the curve does not change.
        if (currbox < 0)
          return;
        // Erases the curve at its old position, moves the box by the press offset, derives the
        // control point from the box, then redraws.
        paintCurve();
        Rectangle r = boxes[currbox];
        r.x = x - xoff;
        r.y = y - yoff;
        Point c = controls[currbox];
        c.x = r.x + INSET;
        c.y = r.y + INSET;
        paintCurve();
        break;
        
      case Status.MPLINE: case Status.POLYGON: case Status.DEFINE_SHAPE:
        drawSegment(x, y);
        break;
    }
  }
  
  /**
   * Rubber band from the last corner (origx, origy) to (x, y). The previous segment is erased by
   * drawing it again in XOR, and the new end is kept for the next erase.
   */
  void drawSegment(int x, int y) {
    Graphics g = getGraphics();
    g.setXORMode(XOR_COLOR);
    g.drawLine(origx, origy, prevx, prevy); // erase old line
    g.drawLine(origx, origy, x, y);
    prevx = x;
    prevy = y;
    g.dispose();
  }

  /**
   * Gives the grid's pixel size once a cell size is set; otherwise it falls back to the cell
   * counts.
   */
  public Dimension getPreferredSize() {
    return (sqdim > 0)
      ? new Dimension(IconPainter.cols * IconPainter.sqdim,
        IconPainter.rows * IconPainter.sqdim)
      : new Dimension(cols, rows);
  }
  
  /**
   * Sets the shared action that every mouse handler here switches on.
   */
  static void setStatus(int action) {
    Status.action = action;
  }
}
