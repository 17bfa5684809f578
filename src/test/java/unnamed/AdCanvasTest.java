package unnamed;

import static org.junit.Assert.assertNull;

import com.dortavex.MissionCorba.MissionCorba;
import com.dortavex.MissionCorba.Phone;

import org.junit.Test;

public class AdCanvasTest {

    @Test(timeout = 20000)
    public void showAdAnswersNoAdWithoutHanging() throws Exception {
        Phone.proxyToNothing();
        Phone.start();
        assertNull(AdCanvas.showAd(MissionCorba.midlet));
    }
}
