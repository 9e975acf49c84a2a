/*
 * Paints the label's text itself so it can add an offset shadow and text anti-aliasing. The
 * anti-aliasing default is read from a system property when the label is built, and setAntiAliase
 * can change it later. The shadow is on while shadowColor is non-null; each setter repaints so
 * paintComponent sees the change.
 */
package com.ixnorel.sidekick.swing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class RichLabel extends JLabel
{
    /**
     * Pixel offset of the shadow from the text; used only while shadowColor is non-null.
     */
    private int shadowX = 0;
    private int shadowY = 0;
    private Color shadowColor = null;
    private boolean antialiase;

    public RichLabel(String text)
    {
        super(text);
        checkDefaultAntiAliasingBehavior();
    }

    public RichLabel(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);
        checkDefaultAntiAliasingBehavior();
    }

    public RichLabel(Icon icon)
    {
        super(icon);
        checkDefaultAntiAliasingBehavior();
    }

    private void checkDefaultAntiAliasingBehavior()
    {
        try
        {
            String value = System.getProperty("sidekick.aatext", "false");
            // Only the value true, in any letter case, turns anti-aliasing on; a missing property
            // gives false.
            antialiase = Boolean.valueOf(value);
        }
        catch(SecurityException x)
        {
            antialiase = false;
        }

    }

    public void setAntiAliase(boolean antialiase)
    {
        this.antialiase = antialiase;
        repaint();
    }

    public void setShadow(int x, int y, Color color)
    {
        if(color == null) throw new IllegalArgumentException("color is null");

        this.shadowX = x;
        this.shadowY = y;
        this.shadowColor = color;

        repaint();
    }

    public void removeShadow()
    {
        this.shadowColor = null;
        repaint();
    }

    @Override
    public void paintComponent(Graphics context)
    {
        Graphics2D context2d = (Graphics2D)context;

        if(getText() == null)
        {
            // With no text, the standard JLabel painting runs; this is the only path that draws
            // the icon.
            super.paintComponent(context);
        }
        else
        {
            if(antialiase)
            {
                context2d.setRenderingHint
                (
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                );
            }

            context2d.setFont(getFont());
            FontMetrics metrics = getFontMetrics(getFont());
            int textWidth = metrics.stringWidth(getText());

            // Assumes there is no HTML tags in text.
            int x = 0;

            // Left and other alignments keep x at 0. Centring text 80 pixels wide in a 200-pixel
            // label gives x = 100 - 40 = 60; right alignment gives 120.
            if(getHorizontalAlignment() == SwingConstants.CENTER)
            {
                x = getWidth() / 2 - textWidth / 2;
            }
            else if(getHorizontalAlignment() == SwingConstants.RIGHT)
            {
                x = getWidth() - textWidth;
            }

            // The baseline sits a third of the ascent below the middle: height 30 and ascent 12
            // give y = 15 + 4 = 19.
            int y = (getHeight() / 2) + (metrics.getAscent() / 3);

            if(shadowColor != null)
            {
                // The shadow is drawn first so the foreground text covers it.
                context2d.setColor(shadowColor);
                context2d.drawString(getText(), x + shadowX, y + shadowY);
            }

            context2d.setColor(getForeground());
            context2d.drawString(getText(), x, y);
        }
    }
}
