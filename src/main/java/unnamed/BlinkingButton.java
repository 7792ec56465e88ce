/*
 * A navigation button that, once attached to a screen, alternates between its focused and blink
 * images every 400 ms, while selection switches its displayed image between focused and normal.
 * The screen polls needsRepaint, which picks the image for the current phase and reports only real
 * changes, and getCurrentImage returns that pick.
 */
package unnamed;

final class BlinkingButton extends Button
{
    private Bitmap focusedImage = null;
    private Bitmap normalImage;
    private Bitmap blinkImage = null;
    private Bitmap lastImage;
    private Bitmap currentImage;
    private long lastToggleTime;

    BlinkingButton(Bitmap focused, Bitmap normal, Bitmap blinking)
    {
        // Starts with the normal bitmap as the base and displayed image and with no pressed image.
        super(null);
        focusedImage = focused;
        normalImage = normal;
        blinkImage = blinking;
        setImage(normal);
        setPressedImage(null);
        setDisplayedImage(getImage());
    }

    public final String getKind()
    {
        return "NavButton";
    }

    public final void setSelected(boolean b)
    {
        super.setSelected(b);
        if (b)
        {
            setDisplayedImage(focusedImage);
        }
        else
        {
            setDisplayedImage(normalImage);
        }
    }

    protected final void onAttach()
    {
        super.onAttach();
        // Registers with the screen so it gets polled, and restarts the blink clock so each attach
        // begins in the focused phase.
        getScreen().addListener(this);
        lastToggleTime = System.currentTimeMillis();
    }

    protected final void onDetach()
    {
        super.onDetach();
        if (getScreen() != null)
        {
            getScreen().removeListener(this);
        }
    }

    protected final void onDispose()
    {
        if (getScreen() != null)
        {
            getScreen().removeListener(this);
        }
        super.onDispose();
    }

    public final boolean needsRepaint()
    {
        long time = System.currentTimeMillis();
        long aTime = time - lastToggleTime;
        // The 800 ms cycle splits into halves: 1250 ms elapsed gives 1250 % 800 = 450 > 400, so
        // the blink image; 1650 ms gives 50, so focused.
        boolean blinkOn = aTime % 800 > 400;
        if (blinkOn)
        {
            currentImage = blinkImage;
        }
        else
        {
            currentImage = focusedImage;
        }
        // True only on the poll where the phase flips, so repaints come about every 400 ms rather
        // than on every poll.
        if (currentImage != lastImage)
        {
            lastImage = currentImage;
            return true;
        }
        else
        {
            return false;
        }
    }

    public final Bitmap getCurrentImage()
    {
        return currentImage;
    }
}
