/*
 * Robolectric tests that drive the first-run setup screens end to end: the splash screen, the
 * tutorial pager, pattern creation, the secret question and pattern recovery. Each test starts
 * activities through the start and intent helpers of SeculockTestBase and acts on their views. It
 * then checks the next started intent, whether the screen is finishing, and what AppSettings,
 * ProfileRepository or the static AppConstants.PROFILE_NAME now hold. An OPENINGMODE value handed
 * to one screen is expected to be passed on unchanged to the next one it opens.
 */
package com.caldalia.seculock.free;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldalia.seculock.free.activities.CreatePatternActivity;
import com.caldalia.seculock.free.activities.ForgetPatternActivity;
import com.caldalia.seculock.free.activities.PasswordInputActivity;
import com.caldalia.seculock.free.activities.SecreteQuestionActivity;
import com.caldalia.seculock.free.activities.SeculockMainActivity;
import com.caldalia.seculock.free.activities.SplashActivity;
import com.caldalia.seculock.free.activities.TutorialActivity;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.receivers.CheckServiceReceiver;
import com.caldalia.seculock.free.service.TaskMonitorService;
import com.caldalia.seculock.free.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupFlowTest extends SeculockTestBase {

    @Test
    public void firstLaunchSeedsProfilesAndOpensTheTutorial() {
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        idle(1);

        // The list must hold exactly these three names in this order, so an extra seeded profile
        // or a different order fails.
        assertEquals(Arrays.asList("Default", "Child", "Friend"), ProfileRepository.getInstance().getAllProfileName(app));
        assertEquals("Default", AppSettings.getInstance().getSelectedProfile());
        assertEquals(TutorialActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // On first launch protection is not started directly: the only expected effects are a
        // repeating alarm whose pending intent targets CheckServiceReceiver and no recorded
        // service start.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(android.app.AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AppConstants.SERVICE_CHECK_INTERVAL, alarm.interval);
        assertEquals(CheckServiceReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void laterLaunchAsksThePatternAndStartsTheMonitorWhenProtectionWasOn() {
        setUpAccount();
        // With the last profile marked active, the splash screen is expected to start
        // TaskMonitorService as well as ask for the pattern.
        AppSettings.getInstance().setLastProfileActive(app, true);
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        idle(1);

        Intent unlock = nextStarted();
        assertEquals(PasswordInputActivity.class.getName(), unlock.getComponent().getClassName());
        // getIntExtra falls back to 0 here and in the other mode checks, so a missing OPENINGMODE
        // extra fails the test rather than passing it.
        assertEquals(1, unlock.getIntExtra(AppConstants.OPENINGMODE, 0));
        assertEquals(TaskMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Still three profiles after a later launch, so the seeding must not add the default
        // profiles a second time.
        assertEquals(3, ProfileRepository.getInstance().getProfileList(app).size());
    }

    @Test
    public void tutorialShowsSixStepsAndSkipOpensPatternCreation() {
        TutorialActivity tutorial = start(TutorialActivity.class, new Intent(app, TutorialActivity.class));
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.vpTutorial);
        assertEquals(6, pager.getAdapter().getCount());
        // Pages count from 0, so item 3 must show the caption "Step 4".
        pager.setCurrentItem(3);
        assertEquals("Step 4", ((TextView) tutorial.findViewById(R.id.txtStepText)).getText().toString());

        // The skip button is searched only among the pager's views, so the pager is moved back to
        // the first page and idled before the click.
        pager.setCurrentItem(0);
        idle(1);
        ((Button) pager.findViewById(R.id.btnSkipTutorial)).performClick();
        Intent create = nextStarted();
        assertEquals(CreatePatternActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(1, create.getIntExtra(AppConstants.OPENINGMODE, 0));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void tutorialPageKeepsItsCaptionAndImageWhenTheScreenIsRecreated() {
        // setup().recreate() destroys and rebuilds the activity as on a configuration change; the
        // first page must still show its caption and have an image drawable.
        ViewPager pager = (ViewPager) Robolectric.buildActivity(TutorialActivity.class).setup().recreate().get().findViewById(R.id.vpTutorial);
        assertEquals("Choose strong pattern.", ((TextView) pager.findViewById(R.id.txtStepText)).getText().toString());
        assertTrue(((ImageView) pager.findViewById(R.id.ivStepImage)).getDrawable() != null);
    }

    @Test
    public void backLeavesTheTutorial() {
        TutorialActivity tutorial = start(TutorialActivity.class, new Intent(app, TutorialActivity.class));
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void patternOfFiveCellsIsPassedOnAsSha1() {
        CreatePatternActivity create = start(CreatePatternActivity.class, intent(CreatePatternActivity.class, 1));
        // Drawing alone does not advance this screen; only the Next click sends the pattern on, as
        // a lowercase hex SHA-1 string in PASSWORD_PATTERN_SHA1.
        draw(create.findViewById(R.id.lockPatternView), "03678");
        create.findViewById(R.id.btnNext).performClick();

        Intent question = nextStarted();
        assertEquals(SecreteQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("76d661fe65029f0a12277f2a56ca34d1abb06c8a", question.getStringExtra(SecreteQuestionActivity.PASSWORD_PATTERN_SHA1));
        assertEquals(1, question.getIntExtra(AppConstants.OPENINGMODE, 0));
    }

    @Test
    public void shortPatternIsRefused() {
        CreatePatternActivity create = start(CreatePatternActivity.class, intent(CreatePatternActivity.class, 1));
        // This four-character pattern is refused where the five-character one above passes: no
        // activity is started and the screen stays open.
        draw(create.findViewById(R.id.lockPatternView), "0124");
        create.findViewById(R.id.btnNext).performClick();

        assertNull(nextStarted());
        assertFalse(create.isFinishing());
    }

    /**
     * Opens the secret-question screen in the given mode with the hash of "76543" as the pattern,
     * answers spinner entry 3, and returns the screen so callers can check whether it finished.
     * The order is fixed: select the question, idle(0), type the answer, press Complete, idle(1).
     */
    private SecreteQuestionActivity answer(int mode, String answer) {
        Intent intent = intent(SecreteQuestionActivity.class, mode).putExtra(SecreteQuestionActivity.PASSWORD_PATTERN_SHA1, Utility.generateSHA1("76543"));
        SecreteQuestionActivity question = start(SecreteQuestionActivity.class, intent);
        ((Spinner) question.findViewById(R.id.spSecreteQuestion)).setSelection(3);
        idle(0);
        ((TextView) question.findViewById(R.id.txtSecreteAnswer)).setText(answer);
        question.findViewById(R.id.btnComplete).performClick();
        idle(1);
        return question;
    }

    @Test
    public void answerSavesTheSetupAndOpensTheMainScreen() {
        // Surrounding spaces must be trimmed before saving, so " my cat " is stored as "my cat".
        SecreteQuestionActivity question = answer(1, " my cat ");

        AppSettings settings = AppSettings.getInstance();
        assertEquals(3, settings.getSecreteQuestionIndex());
        assertEquals("my cat", settings.getSecreteAnswer());
        // The saved hash is the one that arrived in the intent, not one computed on this screen.
        assertEquals(Utility.generateSHA1("76543"), settings.getPasswordHash());
        assertFalse(settings.isAppFirstTimeStart());
        assertEquals(SeculockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(question.isFinishing());
    }

    @Test
    public void shortAnswerIsRefused() {
        // After trimming, "abcd" has four characters and is refused, while "my cat" and "answer",
        // with six, are accepted.
        SecreteQuestionActivity question = answer(1, "  abcd ");
        // An empty hash shows that nothing was saved for the refused answer, not even the pattern
        // hash carried in the intent.
        assertEquals("", AppSettings.getInstance().getPasswordHash());
        assertNull(nextStarted());
        assertFalse(question.isFinishing());
    }

    @Test
    public void answerInProfileModeAppliesTheChosenProfile() {
        setUpAccount();
        // PROFILE_NAME is a static field that lives across tests; mode 4 must apply it and then
        // reset it to the empty string, so no later test inherits "Child".
        AppConstants.PROFILE_NAME = "Child";
        answer(4, "answer");
        assertEquals("Child", AppSettings.getInstance().getSelectedProfile());
        assertTrue(AppSettings.getInstance().getLastProfileActive());
        assertEquals("", AppConstants.PROFILE_NAME);
    }

    @Test
    public void answerInToggleModeTogglesProtection() {
        setUpAccount();
        // Mode 3 is the toggle mode; after this account setup, the answer is expected to leave
        // protection on.
        answer(3, "answer");
        assertTrue(AppSettings.getInstance().getLastProfileActive());
    }

    /**
     * Sets up the account, opens the recovery screen in mode 5, picks a question by spinner index,
     * types an answer and presses reset, in the same order as the answer helper.
     */
    private ForgetPatternActivity recover(int question, String answer) {
        setUpAccount();
        ForgetPatternActivity forget = start(ForgetPatternActivity.class, intent(ForgetPatternActivity.class, 5));
        ((Spinner) forget.findViewById(R.id.spSecreteQuestion)).setSelection(question);
        idle(0);
        ((TextView) forget.findViewById(R.id.txtSecreteAnswer)).setText(answer);
        forget.findViewById(R.id.btnResetPattern).performClick();
        idle(1);
        return forget;
    }

    @Test
    public void rightRecoveryAnswerLeadsToANewPatternInTheSameMode() {
        // These expectations require setUpAccount to store question 2 with answer "berlin"; the
        // trailing space must be trimmed before comparing.
        recover(2, "berlin ");
        Intent create = nextStarted();
        assertEquals(CreatePatternActivity.class.getName(), create.getComponent().getClassName());
        // Mode 5 from the recovery screen must reach the new pattern screen unchanged.
        assertEquals(5, create.getIntExtra(AppConstants.OPENINGMODE, 0));
    }

    @Test
    public void wrongRecoveryQuestionOrAnswerIsRefused() {
        // Each recover call sets up the account again and opens a new screen, so both attempts
        // start from the same stored question and answer; the capital B being refused means the
        // answer comparison is case-sensitive.
        recover(1, "berlin");
        assertNull(nextStarted());
        recover(2, "Berlin");
        assertNull(nextStarted());
    }
}
