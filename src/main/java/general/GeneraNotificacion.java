/*
 * Runs a reminder loop for one cedi: it builds today's configured deadline and checks the
 * cashier's last-order text for an order dated today for that cedi. If there is none, it shows a
 * JavaFX dialog naming the deadline and sleeps until the next check. ConfigurationTime holds the
 * cedi key and the weekday entries. ConfigurationDay holds the weekday, hour and minute, plus the
 * Calendar deadline that getTodayConfig writes into it. On each pass, run calls getTodayConfig,
 * valida (through getVariableDay), notifica and calculaSleep in that order.
 */
package general;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javafx.application.Platform;
import javafx.geometry.Side;
import javafx.stage.Window;

import pdv.PDV;

import rmi.cajeroVirtual;

/**
 * run blocks in Thread.sleep between checks, so it returns only when an order is found or today
 * has no configured entry.
 */
public class GeneraNotificacion implements Runnable {
    private ConfigurationTime config;
    private Window ventanaPrincipal;
    private cajeroVirtual oCajeroV;
    private PDV _parent;

    public static class ConfigurationTime {
        private int claveCedi;
        /**
         * getTodayConfig scans this list in order and takes the first entry whose dia matches, so
         * later entries for the same weekday are never used.
         */
        private ArrayList<ConfigurationDay> days;

        public ConfigurationTime() {
            this.days = new ArrayList<ConfigurationDay>();
        }

        /**
         * The list is stored as given and setDay appends to it; if days is null, setDay and
         * getTodayConfig throw NullPointerException.
         */
        public ConfigurationTime(int claveCedi, ArrayList<ConfigurationDay> days) {
            this.claveCedi = claveCedi;
            this.days = days;
        }

        public int getClaveCedi() {
            return claveCedi;
        }

        public void setClaveCedi(int claveCedi) {
            this.claveCedi = claveCedi;
        }

        public ArrayList<ConfigurationDay> getDays() {
            return days;
        }

        /**
         * Appends another entry rather than replacing one.
         */
        public void setDay(ConfigurationDay day) {
            this.days.add(day);
        }

        @Override
        public String toString() {
            return "ConfigurationTime{" +
                "claveCedi=" + claveCedi +
                ", days=" + days +
                '}';
        }
    }

    public static class ConfigurationDay {
        /**
         * Weekday numbered Monday=1 through Sunday=7, matching the mapping in getTodayConfig; hora
         * is applied as HOUR_OF_DAY (0-23).
         */
        private int dia;
        private int hora;
        private int minuto;

        /**
         * Null until getTodayConfig sets it; valida and notifica dereference it, so they need an
         * entry returned by getTodayConfig.
         */
        private Calendar fecha;

        public ConfigurationDay() {
        }

        public ConfigurationDay(int dia, int hora, int minuto) {
            this.dia = dia;
            this.hora = hora;
            this.minuto = minuto;
        }

        @Override
        public String toString() {
            return "ConfigurationDay{" +
                "dia=" + dia +
                ", hora=" + hora +
                ", minuto=" + minuto +
                '}';
        }

        public int getDia() {
            return dia;
        }

        public void setDia(int dia) {
            this.dia = dia;
        }

        public int getHora() {
            return hora;
        }

        public void setHora(int hora) {
            this.hora = hora;
        }

        public int getMinuto() {
            return minuto;
        }

        public void setMinuto(int minuto) {
            this.minuto = minuto;
        }

        public void setFecha(Calendar fecha) {
            this.fecha = fecha;
        }

        public Calendar getFecha() {
            return fecha;
        }
    }

    public GeneraNotificacion(ConfigurationTime config, Window ventanaPrincipal, cajeroVirtual oCajeroV, PDV _parent) {
        this.config = config;
        this.ventanaPrincipal = ventanaPrincipal;
        this.oCajeroV = oCajeroV;
        this._parent = _parent;
    }

    @Override
    public void run() {
        ConfigurationDay configToday = getTodayConfig();

        if (configToday != null) {
            // The loop ends when valida finds the current day's order, or when the current day has
            // no configured day. The first reminder is shown right away, before any sleep.
            while (true) {
                // True means today's order for this cedi already exists, so the loop ends without
                // a reminder.
                boolean result = valida(configToday);

                if (result) {
                    break;
                }

                // runLater only queues the dialog, so this returns at once without waiting for the
                // user to close it.
                notifica(configToday.getFecha());
                calculaSleep(configToday);

                // Recomputed after each sleep, so after midnight the next weekday's entry and a
                // fresh deadline are used; the loop stops if that weekday has no entry.
                configToday = getTodayConfig();
                if (configToday == null) {
                    break;
                }
            }
        }

        System.out.println("Saliendo del hilo");
    }

    public void notifica(Calendar deadLine) {
        // Only the time of day is shown, in 24-hour form.
        SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm:ss");
        final String msg = "No ha realizado su pedido. Asegurese de realizarlo antes de las: " + sdf.format(deadLine.getTime());;

        // showAndWait must run on the FX application thread, which is why the dialog is built
        // inside runLater and not on this thread.
        Platform.runLater(new Runnable() {
            @Override public void run() {
                ConfirmationDialog mensajePagar = new ConfirmationDialog(ventanaPrincipal, msg, 27, oCajeroV, _parent);
                mensajePagar.setSide(Side.BOTTOM);
                mensajePagar.setOwnerEffect(oCajeroV.getPDV().createGreyOutEffect());
                mensajePagar.showAndWait();

            }
        });
    }

    /**
     * lastOrder holds entries separated by '|', each as "cedi,dd/MM/yyyy". For "12,date1|7,date2"
     * with claveCedi 7, date2 is parsed. Empty text returns null early. If no entry matches, fecha
     * stays empty, parse throws ParseException, the trace is printed and null is returned.
     */
    public Date getVariableDay() {
        Date date = null;
        int claveCedi = this.config.getClaveCedi();

        String lastOrder = oCajeroV.getLastOrder();

        if (lastOrder.isEmpty()) {
            return date;
        }

        String[] cedisPedidos = lastOrder.split("\\|");

        String fecha = "";

        for (String current : cedisPedidos) {
            // Each entry must contain a comma, otherwise reading index 1 throws
            // ArrayIndexOutOfBoundsException.
            String[] cediPedido = current.split(",");
            int claveCediPedido = Formato.obtenEntero(cediPedido[0]);

            if (claveCediPedido == claveCedi) {
                fecha = cediPedido[1];
                break;
            }
        }

        DateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = sourceFormat.parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Both dates are formatted as dd/MM/yyyy, so only the calendar day is compared and the times
     * are ignored.
     */
    public boolean valida(ConfigurationDay configToday) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        boolean retval = false;
        String date = sdf.format(configToday.getFecha().getTime());

        Date datePedidoTemp = getVariableDay();

        if (datePedidoTemp != null)
        {
            String datePedido = sdf.format(datePedidoTemp.getTime());
            if (date.equals(datePedido)) {
                return true;
            }
        }

        return retval;
    }

    public ConfigurationDay getTodayConfig() {
        Date currentTime = new Date();
        Calendar currentTimeCalendar = GregorianCalendar.getInstance();
        currentTimeCalendar.setTime(currentTime);
        // DAY_OF_WEEK gives Sunday=1 through Saturday=7; the next line maps Sunday 1 to 7, Monday
        // 2 to 1 and Saturday 7 to 6.
        int today = currentTimeCalendar.get(Calendar.DAY_OF_WEEK);
        // Monday=1
        today = (today == 1) ? 7 : today - 1;

        ConfigurationDay configToday = null;

        for(ConfigurationDay currentDay : config.getDays()) {
            if (currentDay.getDia() == today) {
                configToday = currentDay;
                break;
            }
        }

        if (configToday == null) {
            return configToday;
        }

        // Today's date with the configured hour and minute and zeroed seconds; for hora 18, minuto
        // 30 this gives today at 18:30:00.000. It overwrites fecha on the shared entry each pass.
        Calendar finalTime = GregorianCalendar.getInstance();
        finalTime.setTime(currentTime);
        finalTime.set(Calendar.HOUR_OF_DAY, configToday.getHora());
        finalTime.set(Calendar.MINUTE, configToday.getMinuto());
        finalTime.set(Calendar.SECOND, 0);
        finalTime.set(Calendar.MILLISECOND, 0);

        configToday.setFecha(finalTime);

        return configToday;
    }

    public void calculaSleep(ConfigurationDay configToday) {
        Calendar deadLineTime = null;

        System.out.println("Ejecutando hilo de cedis: " + config.getClaveCedi());
        Date currentTime = new Date();
        Calendar currentTimeCalendar = GregorianCalendar.getInstance();
        currentTimeCalendar.setTime(currentTime);
        System.out.println("Dia Configurado: " + configToday);

        int finalHour = configToday.getHora();

        Calendar nextTime = GregorianCalendar.getInstance();
        nextTime.setTime(currentTime);
        Integer currentHour = nextTime.get(Calendar.HOUR_OF_DAY);
        System.out.println("Current Hour ->: " + currentHour);
        // Rounds up to the top of the next hour; at 23:xx this rolls to 00:00 of the next day and
        // nextHour becomes 0.
        nextTime.add(Calendar.HOUR_OF_DAY, 1);
        nextTime.set(Calendar.MINUTE, 0);
        nextTime.set(Calendar.SECOND, 0);
        nextTime.set(Calendar.MILLISECOND, 0);
        Integer nextHour = nextTime.get(Calendar.HOUR_OF_DAY);

        System.out.println("Next Hour ->: " + nextHour);

        Calendar finalTime = configToday.getFecha();

        long sleep = 0;
        long diffInMillies = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        System.out.println("Current Time -> " + sdf.format(currentTime.getTime()));
        System.out.println("Next Time -> " + sdf.format(nextTime.getTime()));
        System.out.println("Final Time -> " + sdf.format(finalTime.getTime()));

        // Negative once the deadline has passed, which sends the next check into the hourly
        // branch.
        diffInMillies  = finalTime.getTime().getTime() - currentTime.getTime();
        System.out.println("finalTime - currentTime -> " + diffInMillies);
        System.out.println("finalTime - currentTime -> " + diffInMillies/1000/60);

        // Integer values unbox against the int finalHour. Example with a deadline at 18:30 and the
        // time now 17:10: nextHour 18 matches and the difference is 80 minutes, so it sleeps 20
        // minutes. Later passes wake at about 18:00, then every 5 minutes, then at 18:30.
        if (((nextHour == finalHour) || (currentHour == finalHour)) && (diffInMillies > 0)) {
            if (diffInMillies <= 5 * 60 * 1000) {
                sleep = diffInMillies;
                System.out.println("Dormiras diferencia para la hora final");
            } else if (diffInMillies < 30 * 60 * 1000) {
                sleep = 5 * 60 * 1000;
                // Duerme 5 min
                System.out.println("Dormiras 5 minutos");
            } else if (diffInMillies < 60 * 60 * 1000) {
                sleep = diffInMillies - (30 * 60 * 1000);
                // Duerme 30 min antes de la hora final
                System.out.println("Dormiras (diferencia - 30) minutos: " + sleep);
            } else {
                // Duerme 60 min antes de la hora final
                sleep = diffInMillies - (60 * 60 * 1000);
                System.out.println("Dormiras (diferencia - 60) minutos: " + sleep);
            }
        } else {
            // Far from the deadline, or after it, the wait runs to the top of the next hour, up to
            // one hour; 14:20 sleeps 40 minutes. After the deadline, reminders therefore continue
            // hourly until an order appears or the day changes.
            diffInMillies = Math.abs(nextTime.getTime().getTime() - currentTime.getTime());
            sleep = diffInMillies;
            System.out.println("Dormiras diferencia para la siguiente hora");
        }

        System.out.println("Durmiendo... " + sleep + " ms, " + (sleep/1000) + " seg, " +  (sleep/1000)/60 + " min.");

        try {
            // An interrupt is printed and swallowed, so it only shortens this sleep and run goes
            // on to another check.
            Thread.sleep(sleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
