/*
 * Animated overlay that draws one frame of a vertical strip image centered on the screen, after
 * first dimming the screen with translucent black. attach makes it a NavGraph's cursor and a
 * listener on it, and detach undoes both. needsRepaint always answers true, so it is redrawn on
 * every poll.
 */
package unnamed;

import vn.gallania.mobile.wawa.Wawa;

final class LoadingIndicator implements Cursor, FocusListener
{
    private int alpha = 70;
    private Bitmap image;
    private BrowserBase screen;
    private int frameCount = 0;

    public LoadingIndicator(BrowserBase screen, int alpha, String type)
    {
        this.screen = screen;
        this.alpha = alpha;
        // Any type other than "booting" or "loading" leaves image null, and paint then draws
        // nothing.
        if (type.equals("booting"))
        {
            image = Wawa.bootingImage;
        }
        else if (type.equals("loading"))
        {
            image = Wawa.loadingImage;
        }
    }

    public final void paint(Graphics2 g, Rect clip)
    {
        if (image != null)
        {
            int imgSize = image.getWidth();
            // Frames are squares stacked top to bottom, each as tall as the strip is wide and
            // shown for 200 ms: a 100x500 strip has 5 frames, and a clock of 12650 ms gives 12650
            // % 1000 = 650, so frame 3.
            int imgCount = image.getHeight() / imgSize;
            int frame = (int) ((System.currentTimeMillis() % (imgCount * 200)) / 200);

            int w = screen.getWidth();
            int h = screen.getHeight();

            int x = (w - imgSize) / 2;
            int y = (h - imgSize) / 2;

            // Only the first four paints lay the dim overlay; later paints draw just the frame at
            // full opacity.
            if (frameCount < 4)
            {
                g.setColor(0);
                g.setAlpha(alpha);
                g.fillRect(0, 0, w, h);
                frameCount++;
            }
            else
            {
                g.setAlpha(255);
            }
            g.drawImage(image.subImage(0, frame * imgSize, imgSize, imgSize, false), x, y);
        }
    }

    public final boolean needsRepaint()
    {
        return true;
    }

    public final void paint(Graphics2 g)
    {
        paint(g, null);
    }

    final void attach(NavGraph base)
    {
        base.setCursor(this);
        base.addListener(this);
    }

    final void detach(NavGraph base)
    {
        base.setCursor(null);
        base.removeListener(this);
    }
}
