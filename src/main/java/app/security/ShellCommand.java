package app.security;

import com.brilavan.core.common.utils.LogUtil;

import kotlin.io.ConstantsKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellCommand {
    public static final ShellCommand instance = new ShellCommand();

    private ShellCommand() {}

    public final String which(String target) throws ShellCommand.CommandException, IOException {
        return this.exec(new String[]{"which", target});
    }

    public final String exec(String[] command) throws ShellCommand.CommandException, IOException {
        Process process = Runtime.getRuntime().exec(command);
        try {
            String output = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(process.getErrorStream(), Charsets.UTF_8), ConstantsKt.DEFAULT_BUFFER_SIZE));
            LogUtil.debug("CommandUtil", "exec error : " + output);

            if (output.length() > 0) {
                throw new ShellCommand.CommandException(output);
            } else {
                output = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(process.getInputStream(), Charsets.UTF_8), ConstantsKt.DEFAULT_BUFFER_SIZE));
                LogUtil.info("CommandUtil", "exec result : " + output);
                return output;
            }
        } finally {
            process.destroy(); // also closes its three streams
        }
    }

    public static final class CommandException extends Exception {
        public CommandException(String msg) {
            super(msg);
        }
    }
}
