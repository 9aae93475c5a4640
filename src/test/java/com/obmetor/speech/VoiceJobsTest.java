/*
 * Checks the manager's voice calls: registering, verifying and searching, with two speakers told
 * apart only by the pitch of the tone that ManagerFixture.voice makes. Calls that take audio from
 * the recording are followed by commit() before their answer is awaited, while the overloads given
 * a File or WAV bytes answer without one. Every test starts with group family as 1 and work as 2.
 */
package com.obmetor.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class VoiceJobsTest extends ManagerFixture {
    /**
     * In VoiceprintServer's zero-crossing feature, a 200 Hz tone crosses about 2 * 200 / 16000 =
     * 0.025 times per sample and 400 Hz about 0.05. ALICE and BOB therefore score roughly 0.025 /
     * 0.05 = 0.5 against each other, under the 0.8 needed to match.
     */
    private static final int ALICE = 200;
    private static final int BOB = 400;

    @Before
    public void addFamilyAndWork() throws Exception {
        addGroups();
    }

    private void register(int groupId, String name, int hz) throws Exception {
        // Uses three bursts, so a later check that replays this recording hears numwords 3.
        record(hz, 3);
        manager.regUser(groupId, name);
        manager.commit();
        // Without a callback, the server's description reaches the listener through
        // onStatusResult.
        assertEquals("status registered", next());
    }

    @Test
    public void registerVoiceByRecordingFileOrBytes() throws Exception {
        register(1, "alice", ALICE);
        // The same registration with answers as the callback answers onSuccess with code 0
        // instead.
        manager.regUser(1, "bob", answers);
        manager.commit();
        assertEquals("success 0", next());
        // The File and byte overloads carry their own audio, so no commit() comes before their
        // answer.
        manager.regUser(1, "carol", file(wav(BOB, 2)));
        assertEquals("status registered", next());
        manager.regUser(1, "dave", wav(BOB, 2));
        assertEquals("status registered", next());
        manager.getGroupUsers(1);
        assertEquals("users alice@1 bob@1 carol@1 dave@1", next());

        // With nothing staged, the server finds no voiced frame in what it receives and answers
        // with an error.
        System.clearProperty("speech.record.file");
        manager.regUser(1, "erin");
        manager.commit();
        assertEquals("error no speech in the audio", next());
    }

    @Test
    public void registerByValidateRefusesANameTaken() throws Exception {
        record(ALICE, 3);
        manager.regUserByValidate(1, "alice", answers);
        manager.commit();
        assertEquals("success 0", next());
        // Only the add/verify path answers user already registered, with code 409, and through the
        // callback that becomes onFailure with code 1.
        manager.regUserByValidate(1, "alice", answers);
        manager.commit();
        assertEquals("failure 1 user already registered", next());
    }

    @Test
    public void verifyScoresAVoiceAgainstTheRegisteredOne() throws Exception {
        register(1, "alice", ALICE);
        manager.validateUser(1, "alice", "1234");
        manager.commit();
        // The replayed registration recording has the same rate, so the score is exactly 1.0, and
        // its three bursts give the 3 numwords.
        assertEquals("verification 1.0 3", next());
        record(BOB, 3);
        manager.validateUser(1, "alice", "1234");
        manager.commit();
        // Bob's voice scores near 0.5, so only the bound is checked.
        assertTrue(score(next()) < 0.8f);

        manager.validateUser(1, "alice", "1234", file(wav(ALICE, 2)));
        // The supplied WAV has two bursts, hence numwords 2.
        assertEquals("verification 1.0 2", next());
        manager.validateUser(1, "alice", "1234", wav(BOB, 2));
        assertTrue(score(next()) < 0.8f);
        ((VoiceprintDCManagerImpl) manager).session.uploadFile(1, "alice", "1234", file(wav(ALICE, 2)), false, answers);
        // The session.uploadFile call above is reached through the implementation's field with
        // answers as the callback, and it reports onSuccess with code 0.
        assertEquals("success 0", next());

        // A name never registered in group 1 gets the server's 404 description through onError.
        manager.validateUser(1, "zoe", "1234");
        manager.commit();
        assertEquals("error user not registered", next());
    }

    /**
     * Takes the score from a line such as verification 0.5 3; the assertion message shows the
     * whole line when another kind of answer came.
     */
    private static float score(String verification) {
        assertTrue(verification, verification.startsWith("verification "));
        return Float.parseFloat(verification.split(" ")[1]);
    }

    @Test
    public void validateRegisterAddsTheUser() throws Exception {
        // The server registers an unknown name before scoring it, so frank is afterwards listed in
        // group 1.
        record(BOB, 3);
        manager.validateRegister(1, "frank", "1234", answers);
        manager.commit();
        assertEquals("success 0", next());
        manager.getGroupUsers(1);
        assertEquals("users frank@1", next());
    }

    @Test
    public void searchFindsTheSpeakerInAGroupOrEveryGroup() throws Exception {
        register(1, "alice", ALICE);
        register(2, "bob", BOB);
        record(BOB, 3);
        // Only bob scores 1.0 against his own recording; alice, at about 0.5, is left out, so each
        // search that can see bob lists him alone.
        manager.validateSearch(2, "1234");
        manager.commit();
        assertEquals("search bob@2 3", next());
        // Without a group, the search still finds bob in group 2.
        manager.validateSearch("1234");
        manager.commit();
        assertEquals("search bob@2 3", next());
        manager.validateSearch("bob", "1234");
        manager.commit();
        assertEquals("search bob@2 3", next());
        // Naming alice keeps only her, and her score misses 0.8, so no user follows search and
        // only numwords 3 is left.
        manager.validateSearch("alice", "1234");
        manager.commit();
        assertEquals("search 3", next());
        manager.validateSearch(2, "bob", "1234");
        manager.commit();
        assertEquals("search bob@2 3", next());
        // Group 1 holds only alice, so nothing matches.
        manager.validateSearch(1, "1234");
        manager.commit();
        assertEquals("search 3", next());

        // The audio passed in has two bursts, so numwords is 2 and no commit() is needed.
        manager.validateSearch(2, file(wav(BOB, 2)), "1234");
        assertEquals("search bob@2 2", next());
        manager.validateSearch(2, wav(BOB, 2), "1234");
        assertEquals("search bob@2 2", next());
    }

    @Test
    public void groupUsersListsTheRegisteredNames() throws Exception {
        register(1, "alice", ALICE);
        register(1, "bob", BOB);
        manager.getGroupUsers(1);
        assertEquals("users alice@1 bob@1", next());
    }

    @Test
    public void searchUserFindsANameByPart() throws Exception {
        register(2, "alice", ALICE);
        // The server matches any user name that contains the text, so ali finds alice in any
        // group, while zed finds none and gives a 404 through onError.
        manager.searchUser("ali");
        assertEquals("users alice@2", next());
        manager.searchUser("zed");
        assertEquals("error user not found", next());
    }

    @Test
    public void delUserRemovesTheUser() throws Exception {
        register(1, "alice", ALICE);
        register(1, "bob", BOB);
        manager.delUser(1, "bob");
        assertEquals("status user deleted", next());
        manager.getGroupUsers(1);
        assertEquals("users alice@1", next());
        // Deleting an unknown user with answers as the callback gives onFailure with code 1 and
        // the server's description.
        manager.delUser(1, "nobody", answers);
        assertEquals("failure 1 user not found", next());
    }
}
