/*
 * Checks RichLabel by painting it into a 200 by 40 white image with a bold 20-point black font and
 * scanning the pixels. The columns holding a colour show alignment and shadow offset. Any pixel
 * that is neither that colour nor white shows anti-aliasing.
 */
package com.ixnorel.sidekick.swing;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.SwingConstants;

import org.junit.Test;

public class RichLabelTest
{
    private static final int WIDTH = 200, HEIGHT = 40;

    /**
     * Calls paintComponent directly, so no window is needed; the label is sized to the image so
     * that alignment is measured against the same width.
     */
    private static BufferedImage paint(RichLabel label)
    {
        label.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        label.setForeground(Color.BLACK);
        label.setSize(WIDTH, HEIGHT);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        label.paintComponent(g);
        g.dispose();
        return image;
    }

    //leftmost and rightmost columns holding the colour, and whether any other than it or white
    private static int[] find(BufferedImage image, Color color)
    {
        // Leftmost starts at WIDTH and rightmost at -1 so that any match replaces them; a
        // rightmost still at -1 means the colour was not found, and the third entry turns to 1 on
        // any other non-white pixel.
        int[] found = { WIDTH, -1, 0 };
        for (int x = 0; x < WIDTH; x++)
            for (int y = 0; y < HEIGHT; y++)
            {
                // The alpha byte is masked off, so only the red, green and blue parts are
                // compared.
                int rgb = image.getRGB(x, y) & 0xffffff;
                if (rgb == (color.getRGB() & 0xffffff))
                {
                    found[0] = Math.min(found[0], x);
                    found[1] = Math.max(found[1], x);
                }
                else if (rgb != 0xffffff)
                    found[2] = 1;
            }
        return found;
    }

    @Test
    public void paintsAlignedTextWithShadow()
    {
        RichLabel label = new RichLabel("MM", SwingConstants.LEFT);
        int[] left = find(paint(label), Color.BLACK);
        assertTrue(left[0] < 5);
        // Without anti-aliasing the text is painted in pure black only.
        assertEquals(0, left[2]);

        label.setHorizontalAlignment(SwingConstants.RIGHT);
        int[] right = find(paint(label), Color.BLACK);
        assertTrue(right[1] > WIDTH - 5);

        label.setHorizontalAlignment(SwingConstants.CENTER);
        int[] center = find(paint(label), Color.BLACK);
        // When centred, leftmost plus rightmost is close to the width: for example, columns 80 and
        // 118 sum to 198, within 5 of 200.
        assertTrue(Math.abs(center[0] + center[1] - WIDTH) < 5);

        label.setShadow(4, 2, Color.RED);
        int[] shadow = find(paint(label), Color.RED);
        // The shadow is shifted 4 to the right, so its rightmost red column lies exactly 4 past
        // the rightmost black one.
        assertEquals(center[1] + 4, shadow[1]);
        label.removeShadow();
        assertEquals(-1, find(paint(label), Color.RED)[1]);
    }

    @Test
    public void antiAliasesOnRequestOrByProperty()
    {
        RichLabel label = new RichLabel("MM");
        label.setAntiAliase(true);
        assertEquals(1, find(paint(label), Color.BLACK)[2]);

        // The system property sidekick.aatext turns anti-aliasing on for new labels. It is cleared
        // in finally, so the label painted after it, and later tests, paint without it.
        System.setProperty("sidekick.aatext", "true");
        try
        {
            assertEquals(1, find(paint(new RichLabel("MM")), Color.BLACK)[2]);
        }
        finally
        {
            System.clearProperty("sidekick.aatext");
        }
        assertEquals(0, find(paint(new RichLabel("MM")), Color.BLACK)[2]);
    }
}
