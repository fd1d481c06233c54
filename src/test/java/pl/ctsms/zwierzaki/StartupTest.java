package pl.ctsms.zwierzaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

import unnamed.MainMenu2;

public class StartupTest {

    @Test
    public void theEmulatorStartsTheMidletOnTheMainMenu() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", ZwierzakiMidlet.class.getName()});
        long deadline = System.currentTimeMillis() + 30000;
        while ((ZwierzakiMidlet.screens == null || !(ZwierzakiMidlet.screens.getActiveScene() instanceof MainMenu2))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(ZwierzakiMidlet.screens.getActiveScene() instanceof MainMenu2);
        assertEquals(2, ZwierzakiMidlet.state);
    }
}
