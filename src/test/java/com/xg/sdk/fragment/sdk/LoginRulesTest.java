/*
 * Drives the login, registration and password-reset screens with a series of wrong inputs and
 * checks the tip toast each one gives and that no LoginInSuccess line is printed. Every test calls
 * begin so the SDK starts cleared, then clicks its way to a screen and hands check its steps. The
 * steps run in order on that same screen, so a field typed in one step keeps its value in the
 * steps after it until it is typed again. The registration test first registers 13900139010, so
 * that the already-registered case has an account to hit.
 */
package com.xg.sdk.fragment.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * What the login screens check before they ask the server, and what the stand-in server refuses:
 * each wrong input gives its tip and no login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

    /**
     * Each step is "<lines separated by |> => <tip>": the lines are played (a pause first, as a
     * player's second tap on a button comes), then the last tip must be the one given.
     */
    void check(String... steps) {
        // All steps share one screen and the SMS code that play remembers, so their order matters:
        // each step builds on what the earlier ones typed.
        for (String step : steps) {
            // p[0] is the script and p[1] the expected tip; the spaces around the arrow keep it
            // from matching inside a line of the script.
            String[] p = step.split(" => ");
            List<String> lines = new ArrayList<>();
            lines.add("wait 600");
            // The pipe is escaped because split takes a regular expression, and a bare | would
            // split between every character.
            for (String line : p[0].split("\\|")) {
                lines.add(line);
            }
            // play replaces {sms} line by line, so a send click earlier in the same step has
            // already updated the code before a later line uses it.
            List<String> printed = play(lines.toArray(new String[0]));
            // The last toast is compared, not the first, so an earlier toast in the step does not
            // count; the step text is the assertion message, so a failure names its step.
            assertEquals(step, "toast: " + p[1], last(printed, "toast: "));
            // printed holds only this step's output, so a login made in another step cannot show
            // up here.
            assertEquals(step, null, last(printed, SUCCESS));
        }
    }

    @Test
    public void phoneCodeLoginChecksPhoneAndCode() {
        begin();
        // LoginIn alone lands on the screen whose x_register_phone_* fields these steps use.
        play("LoginIn");
        // The send button with no phone and the 10-digit 1380013800 both give the format tip,
        // while go with an empty phone gives the other tip. 12800138000 has 11 digits and is still
        // refused. The last step types 1 before the real code, so the server receives a wrong
        // code.
        check("click x_register_phone_send => 手机号格式错误",
                "click x_register_phone_go => 请输入正确的手机号",
                "type x_register_phone_number 1380013800|click x_register_phone_go => 手机号格式错误",
                "type x_register_phone_number 12800138000|click x_register_phone_send => 手机号格式错误",
                "type x_register_phone_number 13800138010|click x_register_phone_go => 请输入短信验证码",
                "click x_register_phone_send|type x_register_phone_code 1{sms}|click x_register_phone_go => 验证码错误");
    }

    @Test
    public void registrationChecksEachFieldThenTheAgreement() throws Exception {
        begin();
        // register ends with LoginOut, so the screens start logged out while the server already
        // knows 13900139010.
        register("13900139010", "pass1234");
        play("LoginIn", "click go_pass_login_view", "click go_pass_login_view", "click x_login_register");
        // The tips show the order of checks on go: phone present, then password length, then SMS
        // code, then phone format, then password length again, then the agreement tick, then the
        // server's code check. 1234567 (7 characters) and a 21-character password are refused,
        // while 20 characters pass, which gives the 8-20 range.
        check("click x_register_phone_send => 请输入手机号",
                "click x_register_phone_go => 请输入手机号",
                "type x_register_phone_number 1390013901|click x_register_phone_go => 请输入8-20位密码",
                "type x_register_phone_pwd 1234567|click x_register_phone_go => 请输入短信验证码",
                "type x_register_phone_code 123456|click x_register_phone_go => 请输入正确的手机号",
                "type x_register_phone_number 13900139011|click x_register_phone_go => 请输入8-20位密码",
                "type x_register_phone_pwd 123456789012345678901|click x_register_phone_go => 请输入8-20位密码",
                "type x_register_phone_pwd 12345678901234567890|click x_register_phone_go => 请先阅读并同意用户协议和隐私政策",
                "click x_select_imageView|click x_register_phone_go => 验证码错误",
                // a phone that has an account already
                "type x_register_phone_number 13900139010|click x_register_phone_send|type x_register_phone_code {sms}"
                        + "|click x_register_phone_go => 该手机号已注册",
                // the tick was taken off again
                "type x_register_phone_number 13900139011|click x_select_imageView|click x_register_phone_go"
                        + " => 请先阅读并同意用户协议和隐私政策");
    }

    @Test
    public void passwordResetChecksPhoneCodeAndPassword() throws Exception {
        begin();
        play("LoginIn", "click go_pass_login_view", "click x_login_findpwd", "click x_select_self_btn");
        // 10 digits fail at x_pwd_next_btn. 13900139020 is never registered here, so once a code
        // and the 8-character 12345678 pass, the server answers with the not-registered tip.
        check("click x_pwd_next_btn => 请输入正确的手机号",
                "type x_findpwd_phone_number 1390013902|click x_pwd_next_btn => 请输入正确的手机号",
                "type x_findpwd_phone_number 13900139020|click x_pwd_next_btn|click x_findpwd_phone_go => 请输入短信验证码",
                "type x_findpwd_new_phone_code {sms}|click x_findpwd_phone_go => 请输入8-20位密码",
                "type x_findpwd_new_phone_pwd 1234567|click x_findpwd_phone_go => 请输入8-20位密码",
                "type x_findpwd_new_phone_pwd 12345678|click x_findpwd_phone_go => 该手机号未注册");
    }
}
