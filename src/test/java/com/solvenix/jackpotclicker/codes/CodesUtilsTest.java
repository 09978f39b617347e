package com.solvenix.jackpotclicker.codes;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Private redeem codes: base code + "X" + a hash of the base code and the install number.
 */
public class CodesUtilsTest {

    @Test
    public void aPrivateCodeWorksOnlyForTheInstallItWasMadeFor() {
        String code = CodesUtils.generateCode("RANK5", "3f2a9");

        assertEquals("RANK5", CodesUtils.checkCode(code.toLowerCase(), "3f2a9").code);
        assertNull(CodesUtils.checkCode(code, "3f2a8"));
    }
}
