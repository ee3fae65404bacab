// Stand-in for the launcher's log4j logging of Mixin: prints Mixin's WARN, ERROR and FATAL messages (with stack traces) to System.err.
package standin.agent;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class StderrLogger extends LoggerAdapterAbstract {
    StderrLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "Standin stderr logger";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        // Messages below WARN are dropped here, while Mixin's log4j adapter passes every level to
        // log4j and lets its configuration decide.
        if (level.compareTo(Level.WARN) <= 0) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            System.err.println("[" + getId() + "/" + level + "] " + formatted.getMessage());
            if (formatted.hasThrowable()) {
                formatted.getThrowable().printStackTrace();
            }
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (level.compareTo(Level.WARN) <= 0) {
            System.err.println("[" + getId() + "/" + level + "] " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
