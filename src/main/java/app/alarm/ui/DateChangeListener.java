package app.alarm.ui;

import android.widget.DatePicker;

import j$.time.LocalDate;

    public final class DateChangeListener implements DatePicker.OnDateChangedListener {
        public final AlarmViewModel viewModel;

        @Override
        public final void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withDayOfMonth(dayOfMonth));
            viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withMonth(monthOfYear + 1));
            viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withYear(year));

            viewModel.setToday(viewModel.getAlarmDateTime().c().equals(LocalDate.now()));
            viewModel.setRepeat(true);
        }

        public DateChangeListener(AlarmViewModel viewModel) {
            this.viewModel = viewModel;
        }
    }
