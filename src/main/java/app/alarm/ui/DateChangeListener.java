/*
 * Copies the date chosen in a date picker into the view model's alarm date-time, keeping its time
 * of day, then refreshes the today flag and turns repeat on.
 */
package app.alarm.ui;

import android.widget.DatePicker;

import java.time.LocalDate;

    public final class DateChangeListener implements DatePicker.OnDateChangedListener {
        public final AlarmViewModel viewModel;

        @Override
        public final void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withYear(year));
            // The picker counts months from 0 and LocalDateTime from 1, so a picked 4 is stored as
            // 5; the day is set last so month clamping cannot alter it.
            viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withMonth(monthOfYear + 1));
            viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withDayOfMonth(dayOfMonth));

            viewModel.setToday(viewModel.getAlarmDateTime().toLocalDate().equals(LocalDate.now()));
            viewModel.setRepeat(true);
        }

        public DateChangeListener(AlarmViewModel viewModel) {
            this.viewModel = viewModel;
        }
    }
