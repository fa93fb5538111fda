/*
 * Feeds AgentRole.fromJson one server object, then checks the getters and toString. Keys that are
 * present are read as given. An absent agentId reads as an empty string, and absent playItemId and
 * gender read as -1.
 */
package app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An agent's role as the server sends it: absent numbers read -1, empty character tags drop. */
@RunWith(RobolectricTestRunner.class)
public class AgentRoleTest {

    @Test
    public void parsesServerKeysWithTheirDefaults() throws Exception {
        AgentRole role = AgentRole.fromJson(new JSONObject(
                "{\"roleId\":\"r1\",\"nickName\":\"Ann\",\"bookFistCate\":\"fantasy\","
                        + "\"playItemName\":\"Tale\",\"characters\":[\"brave\",\"\",\"kind\"]}"));
        assertEquals("r1", role.getRoleId());
        assertEquals("fantasy", role.getBookFirstCate());
        assertEquals("", role.getAgentId());
        assertEquals(-1, role.getPlayItemId());
        // The characters array holds three strings with an empty one in the middle; toString lists
        // only the two that are not empty.
        assertTrue(role.toString().contains("characters=[brave, kind]"));
        assertTrue(role.toString().contains("gender='-1'"));
    }
}
