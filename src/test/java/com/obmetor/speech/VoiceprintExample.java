/*
 * Walks through one app session, from adding a group to deleting it, printing a label before each
 * answer so the run reads as a transcript. next() still waits for every answer, so one that never
 * comes fails the run after 10 s.
 */
package com.obmetor.speech;

import org.junit.Test;

/**
 * Plays an app's part against the stand-ins and prints each answer; it asserts nothing.
 * Run it with: mvn -B test -Dtest=VoiceprintExample
 */
public class VoiceprintExample extends ManagerFixture {

    private void step(String what) throws InterruptedException {
        System.out.println("example: " + what);
        next();
    }

    @Test
    public void run() throws Exception {
        manager.addGroup("family");
        step("add group family");
        manager.getGroupList();
        step("list groups");

        record(200, 3);
        manager.regUser(1, "alice");
        manager.commit();
        step("register alice (200 Hz)");
        // bob registers from two bursts; the later checks record three, so their numwords is 3.
        record(400, 2);
        manager.regUser(1, "bob");
        manager.commit();
        step("register bob (400 Hz)");
        manager.getGroupUsers(1);
        step("list the group's users");

        record(200, 3);
        manager.validateUser(1, "alice", "1234");
        manager.commit();
        step("verify alice with her own voice");
        // The 400 Hz recording, checked against alice's 200 Hz registration, should print a score
        // near 0.5.
        record(400, 3);
        manager.validateUser(1, "alice", "1234");
        manager.commit();
        step("verify alice with bob's voice");
        // The 400 Hz recording is still staged, so this search of group 1 should list bob.
        manager.validateSearch(1, "1234");
        manager.commit();
        step("search the group with bob's voice");

        manager.searchUser("ali");
        step("look up \"ali\"");
        manager.delUser(1, "bob", answers);
        step("delete bob with a callback");
        manager.deleteGroup(1);
        step("delete group 1");
    }
}
