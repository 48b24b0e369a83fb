package com.cyteren.moocsapp.login;

import com.cyteren.moocsapp.StandIn;
import com.cyteren.moocsapp.index.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
    }

    @Test
    public void aParentLogsInToTheIndex() throws Exception {
        assertTrue(StandIn.logIn("13800000001", "123456") instanceof IndexActivity);
    }
}
