/*
 * Checks Localizer: texts found by class or object in property bundles and filled with arguments,
 * the bundle cache, the fallback to English and then to the key, and the dialogs that show a text.
 * Before sets English as the default locale and purges the cache. After restores the locale, calls
 * initialize("", true) and purges again, so no test sees another's cached bundles. Dialog tests
 * run the blocking call on a second thread and answer the dialog from the test thread.
 */
package com.ixnorel.sidekick.locale;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LocalizerTest
{
    //a component whose own bundle holds "question"
    static class Anchor extends JFrame { }

    //has only an English bundle, under the root i18n
    static class English { }

    private Locale locale;

    @Before
    public void english()
    {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        // A cached bundle outlives a locale change, so the cache is purged right after setting
        // English.
        Localizer.purgeBundleCache();
    }

    @After
    public void restore()
    {
        Locale.setDefault(locale);
        Localizer.initialize("", true);
        Localizer.purgeBundleCache();
    }

    @Test
    public void getsLocalizedText()
    {
        assertEquals("Hello, Ada!", Localizer.get(LocalizerTest.class, "greeting", "Ada"));
        // Passing an instance finds the same bundle as passing its class.
        assertEquals("Hello, Ada!", Localizer.get(this, "greeting", "Ada"));

        Locale.setDefault(Locale.FRENCH);
        //the cached bundle is kept until the cache is purged
        assertEquals("Hello, Ada!", Localizer.get(this, "greeting", "Ada"));
        Localizer.purgeBundleCache();
        assertEquals("Bonjour, Ada !", Localizer.get(this, "greeting", "Ada"));
    }

    @Test
    public void fallsBackToEnglishThenToTheKey()
    {
        Locale.setDefault(Locale.FRENCH);
        // With root i18n and French as default, English's greeting comes from its English bundle,
        // its missing key farewell comes back as the key, and Anchor gives back the key as well.
        Localizer.initialize("i18n", false);
        assertEquals("Hello from English", Localizer.get(English.class, "greeting"));
        assertEquals("farewell", Localizer.get(English.class, "farewell"));
        assertEquals("greeting", Localizer.get(Anchor.class, "greeting"));

        //exploded names use the full class name under the root
        Localizer.initialize(true);
        assertEquals("greeting", Localizer.get(English.class, "greeting"));
    }

    //returns the option pane of the dialog that is showing, waiting for it
    private static JOptionPane showing() throws InterruptedException
    {
        // Polls up to 200 times at 50 ms, about ten seconds, for a showing JDialog, and takes its
        // first content component as the JOptionPane.
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog)
                    return (JOptionPane)((JDialog)window).getContentPane().getComponent(0);
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog was shown");
    }

    //runs the call, answers the dialog it shows and returns the shown pane and the call's result
    private static Object[] answer(Callable<Object> call, int choice) throws Exception
    {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try
        {
            // The call blocks until its dialog is answered, so it runs on the executor while this
            // thread finds the pane. The window is taken before setValue so that it is still at
            // hand once the answer closes the dialog.
            Future<Object> result = thread.submit(call);
            JOptionPane pane = showing();
            Window window = (Window)pane.getTopLevelAncestor();
            pane.setValue(choice);
            return new Object[] { pane, result.get(10, TimeUnit.SECONDS), window };
        }
        finally
        {
            // shutdownNow stops the executor and interrupts its thread, so no worker is left
            // running after the test.
            thread.shutdownNow();
        }
    }

    @Test
    public void dialogsShowLocalizedText() throws Exception
    {
        Object[] shown = answer(() -> { Localizer.error(LocalizerTest.class, "greeting", "Ada"); return null; },
                                JOptionPane.OK_OPTION);
        JOptionPane pane = (JOptionPane)shown[0];
        // The dialog's message is the text wrapped in html tags, and error and inform set the
        // matching message type.
        assertEquals("<html>Hello, Ada!</html>", pane.getMessage());
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());

        shown = answer(() -> { Localizer.inform(this, "greeting", "Bob"); return null; },
                       JOptionPane.OK_OPTION);
        pane = (JOptionPane)shown[0];
        assertEquals("<html>Hello, Bob!</html>", pane.getMessage());
        assertEquals(JOptionPane.INFORMATION_MESSAGE, pane.getMessageType());

        Anchor anchor = new Anchor();
        try
        {
            // Given a component, confirm makes the dialog owned by it and uses its bundle, where
            // question reads Quit; given LocalizerTest's class, the same key reads Save. In both
            // cases the chosen option is returned.
            shown = answer(() -> Localizer.confirm(anchor, "question", "now"), JOptionPane.NO_OPTION);
            assertEquals("<html>Quit now?</html>", ((JOptionPane)shown[0]).getMessage());
            assertEquals(JOptionPane.NO_OPTION, shown[1]);
            assertSame(anchor, ((Window)shown[2]).getOwner());

            shown = answer(() -> Localizer.confirm(LocalizerTest.class, "question", "it"),
                           JOptionPane.YES_OPTION);
            assertEquals("<html>Save it?</html>", ((JOptionPane)shown[0]).getMessage());
            assertEquals(JOptionPane.YES_OPTION, shown[1]);
        }
        finally
        {
            // The frame is disposed even when an assertion fails.
            anchor.dispose();
        }
    }
}
