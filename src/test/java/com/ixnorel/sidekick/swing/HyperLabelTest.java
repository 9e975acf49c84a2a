/*
 * Checks HyperLabel: it looks like a link, a malformed URL is refused with
 * IllegalArgumentException, and a click goes to java.awt.Desktop to browse the URL.
 */
package com.ixnorel.sidekick.swing;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class HyperLabelTest
{
    @Test
    public void looksLikeALinkAndRefusesMalformedUrls()
    {
        HyperLabel label = new HyperLabel("http://localhost/help", "Help");
        assertEquals(Color.BLUE, label.getForeground());
        assertEquals("<html><u>Help</u></html>", label.getText());
        assertEquals(Cursor.HAND_CURSOR, label.getCursor().getType());
        // With no text given, the URL itself is shown, underlined in the same html.
        assertEquals("<html><u>http://localhost/</u></html>", new HyperLabel("http://localhost/").getText());
        try
        {
            new HyperLabel("no url", "Help");
            fail("took a malformed url");
        }
        catch(IllegalArgumentException expected) { }
    }

    @Test
    public void clickAsksTheDesktopToBrowse()
    {
        HyperLabel label = new HyperLabel("http://localhost/help", "Help");
        //the test display has no browser, so the desktop refuses the click
        try
        {
            // A MOUSE_CLICKED event with one click of the first button is dispatched straight to
            // the label. The exception's top frame lying in Desktop shows the label passed the
            // click on, rather than failing before it.
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED,
                                               0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            fail("the click did not reach the desktop");
        }
        catch(UnsupportedOperationException e)
        {
            assertEquals("java.awt.Desktop", e.getStackTrace()[0].getClassName());
        }
    }
}
