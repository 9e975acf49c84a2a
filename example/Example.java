import com.ixnorel.sidekick.config.Configuration;
import com.ixnorel.sidekick.config.LoggerUtils;
import com.ixnorel.sidekick.locale.Localizer;
import com.ixnorel.sidekick.swing.HyperLabel;
import com.ixnorel.sidekick.swing.LinkedCheckBox;
import com.ixnorel.sidekick.swing.RichLabel;
import com.ixnorel.sidekick.time.Time;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Uses sidekick as a caller would: settings on file, a time, a log line, a localized text and the
 * three Swing controls in a small window.
 */
public class Example
{
    //held here so that the logger set up below is kept
    private static final Logger LOGGER = Logger.getLogger("example");

    public static void main(String[] args) throws Exception
    {
        //settings, loaded from and saved to a file
        Configuration settings = new Configuration("target/example.cfg");
        settings.define("user", String.class, "guest");
        settings.define("runs", Integer.class, 0);
        settings.load();
        int runs = settings.<Integer>get("runs") + 1;
        settings.set("runs", runs);
        settings.save();
        System.out.println("settings saved to " + settings.getPath() + ", runs=" + runs);

        //a time, parsed and printed
        Time lap = new Time("1:02.5");
        lap.add(new Time("0.75"));
        System.out.println("lap: " + lap + " (" + lap.truncate(Time.SECOND, true) + ")");

        //a log line in target/logs/<yyyyMMddHHmmss>.log
        LoggerUtils.setup("example", "target/logs", 3, Level.INFO);
        LOGGER.info("example run " + runs);

        //a localized text from Example.properties
        String greeting = Localizer.get(Example.class, "greeting", settings.get("user"), runs);
        System.out.println(greeting);

        //the three Swing controls
        SwingUtilities.invokeLater(() ->
        {
            RichLabel title = new RichLabel(greeting, SwingConstants.CENTER);
            title.setShadow(1, 1, Color.GRAY);
            title.setAntiAliase(true);
            JCheckBox sound = new JCheckBox("Sound", true);
            LinkedCheckBox music = new LinkedCheckBox("Music");
            music.requires(sound, true);

            JFrame frame = new JFrame("sidekick");
            frame.setLayout(new GridLayout(0, 1));
            frame.add(title);
            frame.add(sound);
            frame.add(music);
            frame.add(new HyperLabel("https://www.example.com/", "example.com"));
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(320, 180);
            frame.setVisible(true);
        });
    }
}
