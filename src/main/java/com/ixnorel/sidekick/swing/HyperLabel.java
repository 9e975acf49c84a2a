/*
 * Shows an underlined blue label that opens a fixed address in the default browser when clicked.
 * Every constructor runs through the text form, which turns the address into a URI once; the click
 * handler then reuses that URI.
 */
package com.ixnorel.sidekick.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;

public class HyperLabel extends JLabel
{
    private static final Logger LOGGER = Logger.getLogger(HyperLabel.class.getName()) ;

    private URI href ;

    public HyperLabel(String url, String text)
    {
        // A null text stays null, so an icon-only label shows no text. Otherwise the HTML renderer
        // draws the text underlined.
        super(text == null ? null : "<html><u>" + text + "</u></html>");

        if(url == null) throw new IllegalArgumentException("url is null");

        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        try
        {
            // URL rejects strings with a missing or unknown protocol, and toURI rejects invalid
            // URI syntax; both become IllegalArgumentException.
            href = new URL(url).toURI();
        }
        catch(MalformedURLException | URISyntaxException x)
        {
            throw new IllegalArgumentException("malformed url " + url);
        }

        addMouseListener
        (
            new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent event)
                {
                    // An IOException from the launch is only logged and is not propagated.
                    try { Desktop.getDesktop().browse(href); }
                    catch(IOException x) { LOGGER.warning("Cannot launch browser"); }
                }
            }
        );
    }

    public HyperLabel(String url) { this(url, url); }

    public HyperLabel(String url, Icon icon)
    {
        // The cast picks the text constructor, because a bare null would match both two-argument
        // constructors.
        this(url, (String)null);
        setIcon(icon);
    }
}
