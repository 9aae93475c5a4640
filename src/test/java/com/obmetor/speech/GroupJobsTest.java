/*
 * Checks the manager's group calls against VoiceprintServer by matching each answer line that
 * Answers records, with exactly one next() after each call. Without a RequestCallback the result
 * goes to the listener; when one is given, the same outcome arrives as onSuccess or onFailure
 * instead.
 */
package com.obmetor.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GroupJobsTest extends ManagerFixture {

    @Test
    public void builtManagerIsTheInstanceAndReachesTheServer() throws Exception {
        // build() must leave the built manager as the one getInstance() returns, and the first
        // request must reach the still empty server.
        assertSame(manager, VoiceprintDCManager.getInstance());
        manager.getGroupList();
        assertEquals("groups", next());
    }

    @Test
    public void addGroupAnswersTheNewGroupOrTheServersError() throws Exception {
        manager.addGroup("family");
        assertEquals("groups 1:family", next());
        // The server refuses an empty name with code 400, and its description reaches the listener
        // through onError instead of a group list.
        manager.addGroup("");
        assertEquals("error group name is empty", next());
    }

    @Test
    public void groupListHoldsEveryGroup() throws Exception {
        addGroups();
        manager.getGroupList();
        assertEquals("groups 1:family 2:work", next());
    }

    @Test
    public void deleteGroupTellsTheListenerOrTheCallback() throws Exception {
        addGroups();
        manager.deleteGroup(1);
        assertEquals("status group deleted", next());
        manager.getGroupList();
        assertEquals("groups 2:work", next());
        // Given answers as the callback, a deletion reports onSuccess with code 0, and the missing
        // id 9 gives onFailure with code 1 and the server's description.
        manager.deleteGroup(2, answers);
        assertEquals("success 0", next());
        manager.deleteGroup(9, answers);
        assertEquals("failure 1 group not found", next());
    }

    @Test
    public void unreachableServerReachesTheListenerOrTheCallback() throws Exception {
        // With the server stopped, the request fails before any reply comes, so only the prefix of
        // each answer is fixed.
        server.stop();
        manager.getGroupList();
        assertTrue(next().startsWith("error "));
        manager.deleteGroup(1, answers);
        assertTrue(next().startsWith("failure 1 "));
    }
}
