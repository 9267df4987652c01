/*
 * Draws shapes, lines, curves and polylines onto IconPainter's transparent overlay, adds an
 * optional blurred shadow and a gradient or texture paint, and composites the overlay onto the
 * current image; it also performs a bounded 4-connected fill and an unbounded colour replacement.
 * A drawing call takes a fresh context from getContext and draws the shape in plain colour.
 * setGradientPaint then measures those pixels (or uses fillrec) and clears them, the shadow is
 * drawn and blurred, and the shape is painted last. paintTransImg later lays the overlay over a
 * fresh copy of IconPainter.orig using the shift, rotation and opacity settings. All state is
 * static and shared: the fill mode, fillrec, the shift and rotation fields, and the flood counters
 * that floodFill must set before doFlood runs.
 */
package com.zenrovik.icon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBufferInt;
import java.awt.image.Kernel;
import java.util.Vector;

// Class IPLib is the image processing class.
class IPLib {
    // Fill modes.
    
    static final int OUTLINE = 0;
    /**
     * The three fill values are compared against the field fill by drawMPLine, drawPoly and
     * drawShape; OUTLINE_FILL fills first and then outlines in Palette.targcol.
     */
    static final int FILL = 1;
    static final int OUTLINE_FILL = 2;
    
    // Quality levels; also used as blur types.
    
    static final int LOW = 0, MEDIUM = 1, HIGH = 2;
    
    /**
     * origcol, currcolor, gccnt and total are working state for doFlood, set by floodFill before
     * each fill; total counts pixels reached and gccnt counts toward the next System.gc call.
     */
    static int origcol, currcolor, gccnt, total;
    /**
     * During a flood fill these refer to IconPainter's current image and overlay, so doFlood can
     * read and paint both without taking them as parameters.
     */
    static BufferedImage curr, transimg;
    /**
     * Bounds used by setGradientPaint in polygon mode; each drawing method replaces it with its
     * shape's bounds when fillhow is non-zero, and otherwise it keeps whatever was stored last.
     */
    static Rectangle fillrec;
    /**
     * Set lazily from CrissCross.lines by getShadow on first use.
     */
    static Color shadowcolor;
    /**
     * xshift and yshift translate, and rotation turns, the overlay in paintTransImg; resetParams
     * zeros all three. fill holds one of OUTLINE, FILL or OUTLINE_FILL.
     */
    static int xshift, yshift, fill;
    static double rotation;
    
    //curr=current on-screen image, transimg=transparent overdrawing
    
    // Blur the transparent overlay image. blurtype 0 uses a sparse 3x3 kernel,
    // 1 a 3x3 box kernel and anything else a 5x5 box kernel.

    static void blur(int blurtype) {
        // timg keeps a copy of the overlay as the convolution source, because ConvolveOp cannot
        // filter an image onto itself; the overlay then becomes the destination. Everything on the
        // overlay at this moment is blurred, which is why the drawing methods paint the shape
        // itself only after the shadow's blur.
        BufferedImage timg = new BufferedImage(IconPainter.cols, IconPainter.rows,
            BufferedImage.TYPE_INT_ARGB);
        timg.createGraphics().drawImage(IconPainter.transimg, 0, 0, null);
        IconPainter.clearTransImg();
        int i, matrixsize;
        float divisor;
        Kernel kernel;
        // Callers passing LOW get the sparse kernel and callers passing HIGH get the 5x5 one.
        if (blurtype != LOW) {
            if (blurtype == MEDIUM) {
                matrixsize = 3;
                divisor = 9.0f;
            }
            else {
                matrixsize = 5;
                divisor = 25.0f;
            }
            // Box kernels give every cell the same weight, so the weights sum to 1 and brightness
            // is kept: 1/9 per cell for 3x3, 0.04 for 5x5.
            float weight = 1.0f/divisor;
            float[] matrix = new float[matrixsize*matrixsize];
            for (i=0 ; i<matrixsize*matrixsize ; i++) {
                matrix[i] = weight;
            }
            kernel = new Kernel(matrixsize, matrixsize, matrix);
        }
        else {
            // Five cells of 0.2 also sum to 1, giving a lighter, lopsided smear used for outlines
            // and lines.
            float[] blurMatrix = {0,.2f,0, 0,.2f,.2f, .2f,0,.2f};
            kernel = new Kernel(3, 3, blurMatrix);
        }
        // With EDGE_ZERO_FILL, the border pixels the kernel cannot cover (one pixel wide for 3x3,
        // two for 5x5) are written as zero in the destination.
        ConvolveOp cop = new ConvolveOp(kernel, ConvolveOp.EDGE_ZERO_FILL, null);
        cop.filter(timg, IconPainter.transimg);
    }
    
    // Fill the 4-connected region of origcol, stopping after 10000 pixels. An
    // explicit stack of cells stands in for recursion, in the same order.

    static void doFlood(int x, int y) {
        // Entries are popped from the end, so the Vector acts as a last-in first-out stack; it may
        // hold duplicates because a cell can be pushed from several neighbours before it is
        // painted.
        Vector<Point> stack = new Vector<Point>();
        stack.add(new Point(x, y));
        while (!stack.isEmpty()) {
            Point p = stack.remove(stack.size()-1);
            x = p.x;
            y = p.y;
            // A cell pushed twice is painted at its first pop; a later pop finds it changed.
            if (curr.getRGB(x, y)!=origcol) continue;
            // The cell that brings total to 10000 ends the fill without painting. floodFill then
            // sees total>=10000 and restores curr from orig.
            if (++total==10000) return;
            // Every 300 painted pixels a garbage collection is requested, in addition to the one
            // floodFill requests before starting.
            if (++gccnt==300) {
                gccnt = 0;
                System.gc();
            }
            // Painting before visiting neighbours stops revisits, because a painted pixel no longer
            // equals origcol. If currcolor equals origcol this fails, and only the 10000 limit ends
            // the fill.
            curr.setRGB(x, y, currcolor);
            transimg.setRGB(x, y, currcolor);
            // Neighbour bounds use IconPainter.cols and rows, so curr must have that size. They are
            // pushed in reverse, so the left one is filled first, as the recursion did.
            if (y<IconPainter.rows-1 && curr.getRGB(x, y+1)==origcol) {
                stack.add(new Point(x, y+1));
            }
            if (y>0 && curr.getRGB(x, y-1)==origcol) {
                stack.add(new Point(x, y-1));
            }
            if (x<IconPainter.cols-1 && curr.getRGB(x+1, y)==origcol) {
                stack.add(new Point(x+1, y));
            }
            if (x>0 && curr.getRGB(x-1, y)==origcol) {
                stack.add(new Point(x-1, y));
            }
        }
    }
    
    // Draw a shadow image beneath a rectangle or filled rectangle. Uses blur().

    static void drawBoxShadow(Graphics2D g, int x, int y, int width, int height,
        boolean solid) {
        // With shadows off nothing is drawn and the caller's paint is left unchanged.
        if (OptionsBox.shadow==0) return;
        // setColor below replaces the caller's paint, which may be a gradient or texture, so the
        // paint is saved and restored after the blur.
        Paint savepaint = g.getPaint();
        g.setColor(getShadow());
        // The shadow keeps the shape's size; only its corner is mapped through OptionsBox.transx
        // and transy.
        int transx = OptionsBox.transx(x);
        int transy = OptionsBox.transy(y);
        if (solid) {
            g.fill(new Rectangle(transx, transy, width, height));
        }
        else g.draw(new Rectangle(transx, transy, width, height));
        // Solid shadows get the 5x5 box blur and outlines the sparse 3x3 kernel.
        blur(solid?HIGH:LOW);
        g.setPaint(savepaint);
    }
    
    // Draw a curve that's either a quadcurve or a cubiccurve.

    static void drawCurve(int curvetype, int sum) {
        // The control points are divided by sqdim in place, so CrissCross.controls holds image
        // coordinates after the call; with sqdim 8 a point at (96, 40) becomes (12, 5).
        int sqdim = IconPainter.sqdim;
        Point[] points = CrissCross.controls;
        for (int i=0 ; i<sum ; i++) {
            Point p = points[i];
            p.x /= sqdim;
            p.y /= sqdim;
        }
        Graphics2D g2d = getContext();
        // Status.QUAD selects the quad curve, whose setCurve reads three points from offset 0.
        // Any other value selects the cubic curve, which reads four.
        if (curvetype==Status.QUAD) {
            if (OptionsBox.filldirec!=0) {
                // In polygon mode the gradient spans the bounds of all control points, including
                // the off-curve ones, rather than the drawn pixels.
                if (DisplayMenu.fillhow.getState()!=0) { //polygon
                    int ypoints[] = new int[sum];
                    int xpoints[] = new int[sum];
                    for (int i=0 ; i<sum ; i++) {
                        xpoints[i] = points[i].x;
                        ypoints[i] = points[i].y;
                    }
                    fillrec = new Polygon(xpoints, ypoints, sum).getBounds();
                }
// Paint the curve with the gradient.
//
                CrissCross.quadcurve.setCurve(points, 0);
                // The curve is first drawn in plain colour so that setGradientPaint, in
                // bounding-box mode, can find its pixels on the overlay and clear them before the
                // gradient version is drawn.
                g2d.draw(CrissCross.quadcurve);
                setGradientPaint(g2d, true);
                if (OptionsBox.shadow!=0) {
                    // drawCurveShadow sets a plain colour and loads the shadow's shifted points
                    // into the shared quadcurve, so both the paint and the curve are put back
                    // before the final draw.
                    Paint savepaint = g2d.getPaint();
                    drawCurveShadow(g2d, points, sum, curvetype);
                    CrissCross.quadcurve.setCurve(points, 0);
                    g2d.setPaint(savepaint);
                }
                g2d.draw(CrissCross.quadcurve);
            }
            else { // No gradient.
                if (OptionsBox.shadow!=0) {
                    drawCurveShadow(g2d, points, sum, curvetype);
                    // Otherwise the shadow colour would remain for the curve, so the palette
                    // colour is set again after the shadow.
                    g2d.setColor(new Color(Palette.currcolor));
                }
                CrissCross.quadcurve.setCurve(points, 0);
                g2d.draw(CrissCross.quadcurve);
            }
        }
        else { // Cubic curve.
            if (OptionsBox.filldirec!=0) {
                if (DisplayMenu.fillhow.getState()!=0) { //polygon
                    int ypoints[] = new int[sum];
                    int xpoints[] = new int[sum];
                    for (int i=0 ; i<sum ; i++) {
                        xpoints[i] = points[i].x;
                        ypoints[i] = points[i].y;
                    }
                    fillrec = new Polygon(xpoints, ypoints, sum).getBounds();
                }
// Paint the curve with the gradient.
//
                CrissCross.cubiccurve.setCurve(points, 0);
                // As in the quad branch, this plain draw only gives setGradientPaint pixels to
                // measure before it clears them.
                g2d.draw(CrissCross.cubiccurve);
                setGradientPaint(g2d, true);
                if (OptionsBox.shadow!=0) {
                    Paint savepaint = g2d.getPaint();
                    drawCurveShadow(g2d, points, sum, curvetype);
                    // The shadow left its own points in the shared cubiccurve, so the real control
                    // points are loaded again.
                    CrissCross.cubiccurve.setCurve(points, 0);
                    g2d.setPaint(savepaint);
                }
                g2d.draw(CrissCross.cubiccurve);
            }
            else {
                if (OptionsBox.shadow!=0) {
                    drawCurveShadow(g2d, points, sum, curvetype);
                    g2d.setColor(new Color(Palette.currcolor));
                }
                CrissCross.cubiccurve.setCurve(points, 0);
                g2d.draw(CrissCross.cubiccurve);
            }
        }
    }
    
    // Draw the shadow of a curve.

    static void drawCurveShadow(Graphics2D g2d, Point [] pnts, int sumpoints, int curvetype) {
        // The shadow colour is set and not restored here; drawCurve restores the paint or colour
        // itself.
        g2d.setColor(getShadow());
        // The shifted points go into a new array, so the caller's points keep their positions.
        Point [] mapoints = new Point [sumpoints];
        for (int i=0 ; i<sumpoints ; i++) {
            mapoints[i] = new Point(OptionsBox.transx(pnts[i].x), OptionsBox.transy(pnts[i].y));
        }
        if (curvetype==Status.QUAD) {
            CrissCross.quadcurve.setCurve(mapoints, 0);
            g2d.draw(CrissCross.quadcurve);
        }
        else {
            CrissCross.cubiccurve.setCurve(mapoints, 0);
            g2d.draw(CrissCross.cubiccurve);
        }
        // Curve shadows always get the sparse kernel, as outlines do.
        blur(LOW);
    }
    
    // Draw the shadow of an ellipse or filled ellipse. Uses blur().

    static void drawEllipseShadow(Graphics2D g, int x, int y, int width, int height,
        boolean solid) {
        if (OptionsBox.shadow==0) return;
        Paint savepaint = g.getPaint();
        // The same steps as drawBoxShadow, with an ellipse of the given size at the shifted
        // corner.
        g.setColor(getShadow());
        int transx = OptionsBox.transx(x);
        int transy = OptionsBox.transy(y);
        Ellipse2D.Float circle = new Ellipse2D.Float(transx, transy, width, height);
        if (solid) {
            g.fill(circle);
        }
        else g.draw(circle);
        // A filled ellipse gets the 5x5 blur and an outline the sparse 3x3 one.
        blur(solid?HIGH:LOW);
        g.setPaint(savepaint);
    }
    
    // Draw a multi-point line, outlined or filled.

    static void drawMPLine(Vector points) {
        int sumpoints = points.size();
        // With one point or none nothing is drawn and fillrec is left unchanged.
        if (sumpoints<2) return;
        int xpoints[] = new int[sumpoints];
        int ypoints[] = new int[sumpoints];
        Point point;
        for (int i=0 ; i<sumpoints ; i++) {
            // Each element must be a Point; any other type makes the cast fail.
            point = (Point)points.elementAt(i);
            xpoints[i] = point.x;
            ypoints[i] = point.y;
        }
        Polygon poly = new Polygon(xpoints, ypoints, sumpoints);
        if (DisplayMenu.fillhow.getState()!=0) { //polygon
            fillrec = poly.getBounds();
        }
        Graphics2D g2d = getContext();
        // Filled modes treat the points as a closed polygon, while OUTLINE draws an open polyline,
        // so the last point is joined to the first only when filling.
        if (fill==FILL||fill==OUTLINE_FILL) {
            if (OptionsBox.filldirec!=0) {
                // The plain fill and outline give setGradientPaint pixels to measure in
                // bounding-box mode, and it then clears them; the shadow is drawn and blurred
                // next, and the shape is painted last so the blur does not soften it.
                g2d.fillPolygon(poly);
                g2d.drawPolygon(poly);
                setGradientPaint(g2d, true);
                drawPolyShadow(g2d, xpoints, ypoints, sumpoints, true);
                g2d.fillPolygon(poly);
                g2d.drawPolygon(poly);
            }
            else {
                drawPolyShadow(g2d, xpoints, ypoints, sumpoints, true);
                g2d.fillPolygon(poly);
                g2d.drawPolygon(poly);
            }
            if (fill==OUTLINE_FILL) {
                // In OUTLINE_FILL the edge is redrawn in Palette.targcol over the filled shape.
                g2d.setColor(new Color(Palette.targcol));
                g2d.drawPolygon(poly);
            }
        }
        else if (fill==OUTLINE) {
            if (OptionsBox.filldirec!=0) {
                g2d.drawPolyline(xpoints, ypoints, sumpoints);
                setGradientPaint(g2d, true);
                drawPolyShadow(g2d, xpoints, ypoints, sumpoints, false);
                g2d.drawPolyline(xpoints, ypoints, sumpoints);
            }
            else {
                drawPolyShadow(g2d, xpoints, ypoints, sumpoints, false);
                g2d.drawPolyline(xpoints, ypoints, sumpoints);
            }
        }
    }
    
    // Draw a polygon.

    static void drawPoly(int[] xpoints, int [] ypoints) {
        // Unlike drawMPLine, every mode here closes the shape, and the shadow comes from
        // drawPolyShadow2, which outlines a closed polygon. ypoints must be at least as long as
        // xpoints, because xpoints.length is the point count.
        Polygon poly = new Polygon(xpoints, ypoints, xpoints.length);
        if (DisplayMenu.fillhow.getState()!=0) { //polygon
            fillrec = poly.getBounds();
        }
        Graphics2D g2d = getContext();
        if (fill==FILL||fill==OUTLINE_FILL) {
            if (OptionsBox.filldirec!=0) {
                g2d.fillPolygon(poly);
                g2d.drawPolygon(poly);
                setGradientPaint(g2d, true);
                drawPolyShadow2(g2d, xpoints, ypoints, xpoints.length, true);
                g2d.fillPolygon(poly);
                g2d.drawPolygon(poly);
            }
            else {
                drawPolyShadow2(g2d, xpoints, ypoints, xpoints.length, true);
                g2d.fillPolygon(poly);
                g2d.drawPolygon(poly);
            }
            if (fill==OUTLINE_FILL) {
                g2d.setColor(new Color(Palette.targcol));
                g2d.drawPolygon(poly);
            }
        }
        else if (fill==OUTLINE) {
            if (OptionsBox.filldirec!=0) {
                g2d.drawPolygon(poly);
                setGradientPaint(g2d, true);
                drawPolyShadow2(g2d, xpoints, ypoints, xpoints.length, false);
                g2d.drawPolygon(poly);
            }
            else {
                drawPolyShadow2(g2d, xpoints, ypoints, xpoints.length, false);
                g2d.drawPolygon(poly);
            }
        }
    }
    
    // Draw a drawn multi-point line shadow.

    static void drawPolyShadow(Graphics2D g2d, int [] xpoints, int [] ypoints,
        int sumpoints, boolean solid) {
        if (OptionsBox.shadow==0) return;
        Paint savepaint = g2d.getPaint();
        g2d.setColor(getShadow());
        int newxpoints[] = new int[sumpoints];
        int newypoints[] = new int[sumpoints];
        // Each vertex is shifted through transx and transy into new arrays, leaving the caller's
        // arrays unchanged.
        for (int i=0 ; i<sumpoints ; i++) {
            newxpoints[i] = OptionsBox.transx(xpoints[i]);
            newypoints[i] = OptionsBox.transy(ypoints[i]);
        }
        // A solid shadow is filled as a polygon and also stroked as an open polyline, matching
        // what drawMPLine draws in OUTLINE mode.
        if (solid) g2d.fillPolygon(newxpoints, newypoints, sumpoints);
        g2d.drawPolyline(newxpoints, newypoints, sumpoints);
        blur(solid?HIGH:LOW);
        g2d.setPaint(savepaint);
    }
    
    // Draw a polygon shadow.

    static void drawPolyShadow2(Graphics2D g2d, int [] xpoints, int [] ypoints,
        int sumpoints, boolean solid) {
        if (OptionsBox.shadow==0) return;
        Paint savepaint = g2d.getPaint();
        g2d.setColor(getShadow());
        int newxpoints[] = new int[sumpoints];
        int newypoints[] = new int[sumpoints];
        for (int i=0 ; i<sumpoints ; i++) {
            newxpoints[i] = OptionsBox.transx(xpoints[i]);
            newypoints[i] = OptionsBox.transy(ypoints[i]);
        }
        if (solid) {
            g2d.fillPolygon(newxpoints, newypoints, sumpoints);
        }
        else g2d.drawPolygon(newxpoints, newypoints, sumpoints);
        blur(solid?HIGH:LOW);
        g2d.setPaint(savepaint);
    }
    
    // Draw a rectangle (Status.BOX), a line (Status.LINE) or an ellipse (any other tool),
    // outlined or filled, with an optional shadow. For rectangles and ellipses
    // nextx/nexty are the width and height; for lines they are the end point.

    static void drawShape(int firstx, int firsty, int nextx, int nexty, int tool) {
        Graphics2D g2d = getContext();
        switch (tool) {
            case Status.BOX:
            if (DisplayMenu.fillhow.getState()!=0) { //polygon
                // The bounds are one pixel larger than the outline rectangle so that they match
                // the filled area.
                fillrec = new Rectangle(firstx, firsty, nextx+1, nexty+1);
            }
            if (fill==FILL||fill==OUTLINE_FILL) {
                if (OptionsBox.filldirec!=0) {
                    // Filled rectangles use nextx+1 because a fill covers exactly width pixels,
                    // while a one-pixel-stroke draw covers width+1; with firstx 10 and nextx 4 the
                    // outline spans x 10 to 14, and so does a fill of width 5.
                    g2d.fill(new Rectangle(firstx, firsty, nextx+1,
                        nexty+1));
                    setGradientPaint(g2d, true);
                    drawBoxShadow(g2d, firstx, firsty, nextx+1,
                        nexty+1, true);
                    g2d.fill(new Rectangle(firstx, firsty, nextx+1,
                        nexty+1));
                }
                else {
                    drawBoxShadow(g2d, firstx, firsty, nextx+1,
                        nexty+1, true);
                    g2d.fill(new Rectangle(firstx, firsty, nextx+1,
                        nexty+1));
                }
                if (fill==OUTLINE_FILL) {
                        g2d.setColor(new Color(Palette.targcol));
                        // The outline keeps the unenlarged size so that it lies on the edge of the
                        // filled area.
                        g2d.draw(new Rectangle(firstx, firsty, nextx, nexty));
                }
            }
            else if (fill==OUTLINE) {
                if (OptionsBox.filldirec!=0) {
                    g2d.draw(new Rectangle(firstx, firsty, nextx, nexty));
                    setGradientPaint(g2d, true);
                    drawBoxShadow(g2d, firstx, firsty, nextx, nexty, false);
                    g2d.draw(new Rectangle(firstx, firsty, nextx, nexty));
                }
                else {
                    drawBoxShadow(g2d, firstx, firsty, nextx, nexty, false);
                    g2d.draw(new Rectangle(firstx, firsty, nextx, nexty));
                }
            }
            break;
            // Any tool other than BOX and LINE reaches this branch; filled ellipses use the same
            // +1 sizing as rectangles.
            default: // ellipse
            if (DisplayMenu.fillhow.getState()!=0) { //polygon
                fillrec = new Rectangle(firstx, firsty, nextx+1, nexty+1);
            }
            if (fill==FILL||fill==OUTLINE_FILL) {
                Ellipse2D.Float shape = new Ellipse2D.Float(firstx, firsty,
                    nextx+1, nexty+1);
                if (OptionsBox.filldirec!=0) {
                    g2d.fill(shape);
                    setGradientPaint(g2d, true);
                    drawEllipseShadow(g2d, firstx, firsty, nextx+1,
                        nexty+1, true);
                    g2d.fill(shape);
                }
                else {
                    drawEllipseShadow(g2d, firstx, firsty, nextx+1,
                        nexty+1, true);
                    g2d.fill(shape);
                }
                if (fill==OUTLINE_FILL) {
                    Ellipse2D.Float shape2 = new Ellipse2D.Float(firstx, firsty, nextx, nexty);
                    g2d.setColor(new Color(Palette.targcol));
                    g2d.draw(shape2);
                }
            }
            else if (fill==OUTLINE) {
                Ellipse2D.Float shape = new Ellipse2D.Float(firstx, firsty, nextx,
                    nexty);
                if (OptionsBox.filldirec!=0) {
                    g2d.draw(shape);
                    setGradientPaint(g2d, true);
                    drawEllipseShadow(g2d, firstx, firsty, nextx, nexty, false);
                    g2d.draw(shape);
                }
                else {
                    drawEllipseShadow(g2d, firstx, firsty, nextx, nexty, false);
                    g2d.draw(shape);
                }
            }
            break;
            case Status.LINE:
            if (DisplayMenu.fillhow.getState()!=0) { //polygon
                // Line end points may come in either order, so each axis is sorted to give a
                // top-left corner; from (8, 2) to (3, 6) fillrec becomes x 3, y 2, width 5, height
                // 4.
                int tempx = firstx;
                int tempx2 = nextx;
                if (tempx>tempx2) {
                    tempx = tempx2;
                    tempx2 = firstx;
                }
                int tempy = firsty;
                int tempy2 = nexty;
                if (tempy>tempy2) {
                    tempy = tempy2;
                    tempy2 = firsty;
                }
                fillrec = new Rectangle(tempx, tempy, tempx2-tempx, tempy2-tempy);
            }
            if (OptionsBox.filldirec!=0) {
                g2d.drawLine(firstx, firsty, nextx, nexty);
                setGradientPaint(g2d, true);
                // Line shadows are drawn inline with the sparse blur rather than through a helper,
                // and the gradient paint is restored afterwards.
                if (OptionsBox.shadow!=0) {
                    Paint savepaint = g2d.getPaint();
                    g2d.setColor(getShadow());
                    g2d.drawLine(OptionsBox.transx(firstx), OptionsBox.transy(firsty),
                        OptionsBox.transx(nextx), OptionsBox.transy(nexty));
                    blur(LOW);
                    g2d.setPaint(savepaint);
                }
                g2d.drawLine(firstx, firsty, nextx, nexty);
            }
            else {
                if (OptionsBox.shadow!=0) {
                    g2d.setColor(getShadow());
                    g2d.drawLine(OptionsBox.transx(firstx), OptionsBox.transy(firsty),
                        OptionsBox.transx(nextx), OptionsBox.transy(nexty));
                    blur(LOW);
                    // The shadow colour would otherwise be used for the line, so the palette
                    // colour is set again.
                    g2d.setColor(new Color(Palette.currcolor));
                }
                g2d.drawLine(firstx, firsty, nextx, nexty);
            }
            break;
        } // switch
    }
    
    // Replace every non-background pixel of the overlay with the gradient.
    
    static void fillWithGradient() {
        // With no fill direction the overlay is left as it is.
        if (OptionsBox.filldirec==0) return;
        int cols = IconPainter.cols;
        int rows = IconPainter.rows;
        int backrgb = IconPainter.backtrans.getRGB();
        // gradimg has no alpha channel, so getRGB returns opaque colours, and every replaced
        // overlay pixel becomes fully opaque in the gradient's colour at that position.
        BufferedImage gradimg = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = gradimg.createGraphics();
        // clear is false, so the bounding-box scan measures the overlay but leaves it intact for
        // the replacement loop below.
        setGradientPaint(g2d, false);
        g2d.fillRect(0, 0, cols, rows);
        BufferedImage img = IconPainter.transimg;
            for (int y=0; y<rows ; y++) {
            for (int x=0 ; x<cols ; x++) {
                // The full ARGB value is compared, so a pixel with the background's RGB but a
                // different alpha counts as drawn and is replaced.
                if (img.getRGB(x, y)!=backrgb) img.setRGB(x, y, gradimg.getRGB(x, y));
            }
        }
    }
    
    // Bounded fill from (x, y) of the region having the color origcol. Returns
    // false, restoring the image, if the fill limit was exceeded.
    
    static boolean floodFill(int origcol, int x, int y) {
        curr = IconPainter.curr;
        transimg = IconPainter.transimg;
        IPLib.origcol = origcol;
        currcolor = Palette.currcolor;
        // The collection request and the zeroed counters give each fill its own 10000-pixel budget
        // and a fresh count toward the next collection.
        System.gc();
        gccnt = total = 0;
        doFlood(x, y);
        // In this branch IPUtils.copy is given IconPainter.orig and curr, and an IPZap is built
        // with a message advising saturation; pixels already painted on transimg are not touched
        // here.
        if (total>=10000) {
            IPUtils.copy(IconPainter.orig, curr);
            new IPZap("The bounded fill memory limit has been exceeded - use saturation instead.");
            return false;
        }
        return true;
    }
    
    // Return the Graphics2D object for use by clients of IPLib.

    static Graphics2D getContext() {
        // A new Graphics2D is created on each call, so settings made by one drawing method do not
        // carry into the next; the colour starts as Palette.currcolor and the stroke comes from
        // OptionsBox.
        Graphics2D g2d = IconPainter.transimg.createGraphics();
        // Antialiasing is on when OptionsBox.antialias is 0 and off for any other value.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, OptionsBox.antialias==0?RenderingHints.VALUE_ANTIALIAS_ON:RenderingHints.VALUE_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setColor(new Color(Palette.currcolor));
        g2d.setStroke(OptionsBox.getBasicStroke());
        return g2d;
    }
    
    // Return the shadow color.

    static Color getShadow() {
        // The first value read from CrissCross.lines is cached, so later changes to that field are
        // not seen while shadowcolor is non-null.
        if (shadowcolor==null) shadowcolor = CrissCross.lines;
        return shadowcolor;
    }
    
    // Paint the transparent overlay image over the original image.

    static void paintTransImg() {
        Graphics2D g = IconPainter.curr.createGraphics();
        // curr is redrawn from orig before the overlay each time, so repeated calls with new
        // shifts or rotations show only the latest placement instead of stacking copies.
        g.drawImage(IconPainter.orig, 0, 0, null);
        CrissCross.setClip(g);
        // Rotate and translate transimg.
        if (xshift!=0 || yshift!=0) g.translate(xshift, yshift);
        // The rotation follows the translation in the transform, so the pivot at the image centre
        // moves with the shift: for a 32x32 image shifted by (4, 0), the overlay turns about (20,
        // 16) on curr.
        if (rotation!=0) g.rotate(rotation, IconPainter.cols/2.0, IconPainter.rows/2.0);
        // Below 1.0 the overlay is blended at that opacity; at 1.0 the default composite is kept.
        if (OptionsBox.opacity<1.0f) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, OptionsBox.opacity));
        }
        g.drawImage(IconPainter.transimg, 0, 0, null);
        IconPainter.refreshAll();
    } 
    
    // Reset global fields.

    static void resetParams() {
        xshift = 0;
        yshift = 0;
        rotation = 0;
        Bar.text = Bar.EMPTY;
    }
    
    // Saturate. Basically the same as floodFill() without the need for
    // checking x, y.
    
    static void saturate(int origcol) {
        // Both images must be backed by int data buffers, or the casts fail, and must share a
        // layout so that index i is the same pixel in both.
        DataBufferInt imgdata = (DataBufferInt)(IconPainter.curr.getRaster().getDataBuffer());
        int[] data = imgdata.getData();
        int sum = data.length;
        imgdata = (DataBufferInt)(IconPainter.transimg.getRaster().getDataBuffer());
        int[] data2 = imgdata.getData();
        // currclr is written as a raw int, including whatever alpha byte Palette.currcolor
        // carries.
        int currclr = Palette.currcolor;
        // Every pixel of origcol's colour is replaced, connected or not, with no limit. Only the
        // RGB part is compared, as the raster's top byte may be 00 or FF for the same colour.
        for (int i=0 ; i<sum ; i++) {
            if ((data[i]&0xffffff)==(origcol&0xffffff)) {
                data[i] = currclr;
                data2[i] = currclr;
            }
        }
    }
    
    // Set a texture or gradient paint on g. The gradient runs in the direction
    // set in the options, either across the extent of the overlay's
    // non-background pixels or across fillrec. If clear is true the overlay
    // area is cleared to the background.
    
    static void setGradientPaint(Graphics2D g, boolean clear) {
        // A texture takes precedence over any gradient; it tiles from the origin at its own size,
        // and the overlay is not cleared even when clear is true.
        if (Palette.usetexture) {
            g.setPaint(new TexturePaint(Palette.texture, new Rectangle(0, 0, Palette.texture.getWidth(), Palette.texture.getHeight())));
            return;
        }
        int x1 = 0; int y1 = 0; int x2 = 0; int y2 = 0;
        int dir = OptionsBox.filldirec;
        // In bounding-box mode the end points come from the overlay's drawn pixels, so a shape
        // must already be on the overlay when this is called.
        if (DisplayMenu.fillhow.getState()==0) { //bounding box
            int cols = IconPainter.cols;
            int rows = IconPainter.rows;
            int backrgb = IconPainter.backtrans.getRGB();
            // In this scan left and right hold x coordinates, and top and bottom hold y
            // coordinates. If the overlay has only background pixels they keep these starting
            // values, so direction 1 then runs from y=0 to y=rows-1.
            int left = cols-1;
            int top = rows-1;
            int right = 0;
            int bottom = 0;
            BufferedImage img = IconPainter.transimg;
//
// Find the extent of the overlay's non-background pixels along the fill
// direction.
//
            int maxdist = Integer.MIN_VALUE;
            int mindist = Integer.MAX_VALUE;
            for (int y=0; y<rows ; y++) {
                for (int x=0 ; x<cols ; x++) {
                    if (img.getRGB(x, y)!=backrgb) {
                        switch (dir) {
                            case 1:
                            case 5: {
                                if (y<top) top = y;
                                if (y>bottom) bottom = y;
                                break;
                            }
                            case 2:
                            case 6: {
                                // For directions 2 and 6, val grows with x - y: the smallest val
                                // marks the lower-left-most pixel, kept in left and top, and the
                                // largest the upper-right-most, kept in right and bottom.
                                int val = x+rows-y;
                                if (val<mindist) {
                                    mindist = val;
                                    left = x;
                                    top = y;
                                }
                                if (val>maxdist) {
                                    maxdist = val;
                                    right = x;
                                    bottom = y;
                                }
                                break;
                            }
                            case 3:
                            case 7: {
                                if (x<left) left = x;
                                if (x>right) right = x;
                                break;
                            }
                            case 4:
                            case 8: {                                
                                // For directions 4 and 8, val falls as x + y grows, so the largest
                                // val marks the upper-left-most pixel and the smallest the
                                // lower-right-most.
                                int val = rows-y-x;
                                if (val>maxdist) {
                                    maxdist = val;
                                    left = x;
                                    top = y;
                                }
                                if (val<mindist) {
                                    mindist = val;
                                    right = x;
                                    bottom = y;
                                }
                                break;                                
                            }
                        } // switch (dir)
                    }
                }
            }
            switch (dir) {
                case 1: {
                    // Direction 1 runs bottom to top, 3 left to right, and 5 and 7 are their
                    // reverses; the unused coordinate stays 0.
                    y1 = bottom;
                    y2 = top;
                    break;
                }
                case 2: {
                    x1 = left;
                    y1 = top;
                    // The far point (right, bottom) is projected onto the line x + y = left + top
                    // through the start point, so the colour changes only along the diagonal; with
                    // start (2, 10) and far point (12, 1), x2 = (10 + 2 - 1 + 12) / 2 = 11 and y2
                    // = 12 - 11 = 1.
                    x2 = (top + left - bottom + right)/2;
                    y2 = top + left - x2;
                    break;
                }
                case 3: {
                    x1 = left;
                    x2 = right;
                    break;
                }
                case 4: {
                    x1 = left;
                    y1 = top;
                    // This works as for direction 2 but along the other diagonal. The lower-right
                    // extreme is projected onto the line x - y = left - top through the start
                    // point.
                    x2 = (right + bottom + left - top)/2;
                    y2 = x2 + top - left;
                    break;
                }
                case 5: {
                    y1 = top;
                    y2 = bottom;
                    break;
                }
                case 6: {
                    // Direction 6 swaps the end points of direction 2, and 8 does the same for 4,
                    // so the colours run the other way.
                    x2 = left;
                    y2 = top;
                    x1 = (top + left - bottom + right)/2;
                    y1 = top + left - x1;
                    break;
                }
                case 7: {
                    x2 = left;
                    x1 = right;
                    break;
                }
                case 8: {
                    x2 = left;
                    y2 = top;
                    x1 = (right + bottom + left - top)/2;
                    y1 = x1 + top - left;
                    break;
                }
            }
            if (clear) {
                // Clearing comes after the scan, so the measured pixels are erased and the caller
                // can redraw the shape with the new paint; in polygon mode nothing is cleared.
                g.setBackground(IconPainter.backtrans);
                g.clearRect(0, 0, cols, rows);
            }
        }
        else if (fillrec!=null) { //polygon
            // In polygon mode the points come from fillrec's corners: 1 runs up from the bottom
            // edge, 2 from bottom-left to top-right, 3 left to right, 4 top-left to bottom-right,
            // and 5 to 8 run each of these in reverse.
            switch (dir) {
                case 1: {
                    x1 = fillrec.x;
                    x2 = fillrec.x;
                    y1 = fillrec.y+fillrec.height;
                    y2 = fillrec.y;
                    break;
                }
                case 2: {
                    x1 = fillrec.x;
                    y1 = fillrec.y+fillrec.height;
                    x2 = fillrec.x+fillrec.width;
                    y2 = fillrec.y;
                    break;
                }
                case 3: {
                    x1 = fillrec.x;
                    y1 = fillrec.y;
                    x2 = fillrec.x+fillrec.width;
                    y2 = fillrec.y;
                    break;
                }
                case 4: {
                    x1 = fillrec.x;
                    y1 = fillrec.y;
                    x2 = fillrec.x+fillrec.width;
                    y2 = fillrec.y+fillrec.height;
                    break;
                }
                case 5: {
                    x1 = fillrec.x;
                    x2 = fillrec.x;
                    y1 = fillrec.y;
                    y2 = fillrec.y+fillrec.height;
                    break;
                }
                case 6: {
                    x1 = fillrec.x+fillrec.width;
                    y1 = fillrec.y;
                    x2 = fillrec.x;
                    y2 = fillrec.y+fillrec.height;
                    break;
                }
                case 7: {
                    x1 = fillrec.x+fillrec.width;
                    y1 = fillrec.y;
                    x2 = fillrec.x;
                    y2 = fillrec.y;
                    break;
                }
                case 8: {
                    x1 = fillrec.x+fillrec.width;
                    y1 = fillrec.y+fillrec.height;
                    x2 = fillrec.x;
                    y2 = fillrec.y;
                    break;
                }
            }
        }
        // The gradient starts in Palette.currcolor at (x1, y1) and ends in Palette.targcol at (x2,
        // y2); beyond the two points GradientPaint keeps the end colours.
        g.setPaint(new GradientPaint(x1, y1, new Color(Palette.currcolor), x2, y2, new Color(Palette.targcol)));
    }
    
}
